#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, merges their classes into the class folders, packs the resources with Debian's aapt,
# compiles the generated R classes and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd target
rm -rf aars generated-sources/r && mkdir -p aars classes test-classes/com/android/tools generated-sources/r
res=(-S ../src/main/res) assets=(-A ../src/main/assets) packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=classes; [[ $aar == aar/test/* ]] && out=test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [[ $aar == aar/test/* ]] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && assets+=(-A "$dir/assets")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  -J generated-sources/r --extra-packages "$extra" -F resources.ap_
find generated-sources/r -name '*.java' > r-sources.txt
javac -nowarn -encoding UTF-8 -d classes @r-sources.txt
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.talsaria.conjug
EOF
