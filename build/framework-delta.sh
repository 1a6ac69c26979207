#!/usr/bin/env bash
# Makes <build folder>/framework-delta.apk: a resource package "android" (id 0x01) with every public framework resource of the
# android-all jar ($1, API 35) that API 29's framework-res.apk lacks (android:lStar, @android:color/system_*, ...), at its
# real id, so that aapt v1 links newer AARs with "-I framework-res.apk -I framework-delta.apk". Values are placeholders:
# under Robolectric the ids resolve against its own API 35 framework.
set -euo pipefail
jar=$1; t=${2:-target}; d=$t/framework-delta; mkdir -p $d/res/values
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $d/AndroidManifest.xml
aapt dump resources /usr/share/android-framework-res/framework-res.apk \
  | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\/[^:]*\):.*/\1/p' > $d/api29.txt
javap -constants -cp "$jar" 'android.R$attr' 'android.R$bool' 'android.R$color' 'android.R$dimen' 'android.R$drawable' \
    'android.R$id' 'android.R$integer' 'android.R$string' \
  | sed -n -e 's/.*class android\.R\$\([a-z]*\) .*/@class \1/p' -e 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' \
  | awk -v api29=$d/api29.txt -v out=$d/res/values/delta.xml '
  BEGIN { while ((getline l < api29) > 0) have[l] = 1; print "<resources>" > out
          v["bool"] = "false"; v["color"] = "#0000"; v["dimen"] = "0dp"; v["drawable"] = "#0000"; v["integer"] = "0"
          any = "reference|string|integer|boolean|color|float|dimension|fraction" }
  $1 == "@class" { t = $2; next }
  { $3 = $2; $2 = $1; $1 = t }
  have[$1 "/" $2] { next }
  { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 > out
    if ($1 == "attr") printf "  <attr name=\"%s\" format=\"%s\"/>\n", $2, ($2 == "lStar" ? "float" : any) > out
    else if ($1 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2 > out
    else printf "  <%s name=\"%s\">%s</%s>\n", $1, $2, v[$1], $1 > out }
  END { print "</resources>" > out }'
aapt package -f -x -M $d/AndroidManifest.xml -S $d/res -F $t/framework-delta.apk
