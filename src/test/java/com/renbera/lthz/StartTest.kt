/*
 * Checks that the app opens on the home page and that the two tabs swap which page is visible.
 */
package com.renbera.lthz

import com.renbera.lthz.homepage.HomePageFragment
import com.renbera.lthz.performance.ClassFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun startsOnHomePageAndSwitchesToPerformancePage() {
        assertTrue(page(HomePageFragment::class.java).isVisible)
        click(activity.findViewById(R.id.tab_performance))
        assertTrue(page(ClassFragment::class.java).isVisible)
        // The home page is hidden, not removed; it stays added while the other page shows.
        assertFalse(page(HomePageFragment::class.java).isVisible)
        click(activity.findViewById(R.id.tab_home))
        assertTrue(page(HomePageFragment::class.java).isVisible)
    }
}
