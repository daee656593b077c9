#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar into
# target/classes, links their resources and the app's with Debian's aapt2 into target/lthz.apk (which Robolectric
# loads), and compiles R for the app and for each library package, all with the ids of that one link.
set -euo pipefail
t=target
rm -rf $t/aars $t/gen && mkdir -p $t/aars $t/gen $t/classes $t/assets
links=()
for aar in $t/aar/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes; done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then aapt2 compile --dir $d/res -o $d/res.zip && links+=(-R $d/res.zip); fi
done
aapt2 compile --dir src/main/res -o $t/app-res.zip
aapt2 link -o $t/lthz.apk -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  "${links[@]}" -R $t/app-res.zip --auto-add-overlay --java $t/gen --output-text-symbols $t/R.txt
for d in $t/aars/*; do
  [ -s $d/R.txt ] || continue
  pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  mkdir -p $t/gen/${pkg//.//}
  sort -k2,2 -s $d/R.txt | awk -v pkg="$pkg" '
    NR == FNR { ids[$2 " " $3] = $0; next }
    FNR == 1 { print "package " pkg ";\npublic final class R {" }
    ($2 " " $3) in ids {
      if ($2 != type) { if (type) print "}"; type = $2; print "public static final class " type " {" }
      value = ids[$2 " " $3]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
      print "public static final " $1 " " $3 " = " value ";"
    }
    END { if (type) print "}"; print "}" }' $t/R.txt - > $t/gen/${pkg//.//}/R.java
done
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
