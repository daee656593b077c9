/*
 * Hosts two tab pages in one container and switches between them. Each page is kept alive once it
 * has been created.
 */
package com.renbera.lthz

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renbera.lthz.homepage.HomePageFragment
import com.renbera.lthz.performance.ClassFragment

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The home page is requested on every onCreate. Tagging by class name means a restored
        // instance is found and shown again rather than added twice.
        showPage(HomePageFragment::class.java)
        findViewById<View>(R.id.tab_home).setOnClickListener { showPage(HomePageFragment::class.java) }
        findViewById<View>(R.id.tab_performance).setOnClickListener { showPage(ClassFragment::class.java) }
    }

    // Each page is created once and kept, hidden, while the other one shows.
    private fun showPage(page: Class<out Fragment>) {
        val transaction = supportFragmentManager.beginTransaction()
        // This hides every fragment, including the one about to be shown, so that only the target
        // is visible after the commit.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(page.name)
        // Using the class name as the tag lets a later call find the same instance instead of
        // adding a second one.
        if (shown != null) transaction.show(shown) else transaction.add(R.id.container, page, null, page.name)
        // commitNow applies the change before returning, so the next tab tap already sees the
        // fragment that was added.
        transaction.commitNow()
    }
}
