#!/usr/bin/env bash
# Run by Maven (generate-sources) with the android-all jar as $1. For each AAR that maven-dependency-plugin copied to
# target/aar (main) or target/aar-test (test): unzip it, put its classes.jar and libs/*.jar on the class path
# (target/classes, target/test-classes). Then link the app's and the AARs' resources with aapt2 against API 29's
# framework-res.apk plus target/framework-delta.apk (build/framework-delta.sh: the newer public framework ids); $2 is the build folder,
# write R.java for the app and for every AAR package that has resources, and the test_config.properties
# that Robolectric reads.
set -euo pipefail
t=${2:-$PWD/target}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
[ -f $t/framework-delta.apk ] || bash build/framework-delta.sh "$1" $t
unpack() { # $1 = an .aar, $2 = where its classes go; prints the folder it was unzipped to
  local d=${1%.aar}; rm -rf "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  # aapt2 2.19 knows no <macro>: put each macro's value in place of @macro/name (twice, for macros of macros), then drop them
  if grep -qs '<macro ' "$d"/res/values/*.xml; then
    grep -ho '<macro name="[^"]*">[^<]*</macro>' "$d"/res/values/*.xml \
      | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1([<"])|\2\\1|g#' > "$d/macros.sed"
    find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" -f "$d/macros.sed" -e '/<macro /d' {} +
  fi
  echo "$d"
}
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=$(unpack "$a" $t/classes)
  [ -d "$d/res" ] && res=(-R "$d/res.zip" "${res[@]}") && aapt2 compile --dir "$d/res" -o "$d/res.zip"
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $t/aar-test/*.aar; do [ -f "$a" ] && unpack "$a" $t/test-classes >/dev/null; done
# aapt2, not aapt v1: v1 forces attr to type 0x01 ("First type is not attr!"), so public.xml could not keep the anim at 0x7f01000c
# The last -R wins, so they go the AARs last to first, then the app
aapt2 compile --dir src/main/res -o $t/app-res.zip
aapt2 link --auto-add-overlay --no-version-vectors --manifest src/main/AndroidManifest.xml "${res[@]}" \
  -R $t/app-res.zip -I /usr/share/android-framework-res/framework-res.apk -I $t/framework-delta.apk \
  --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.pelrotro.zendenex
P
