#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AndroidX AARs that the pom copied to
# target/aar (main) and target/aar-test (tests), puts their classes on the class paths, compiles the
# app's and the AARs' resources with Debian's aapt into target/resources.ap_, compiles the AARs' R
# classes to match it (src's R.java stays the app's R) and points Robolectric at the apk.
set -e
cd "$(dirname "$0")/../target"
res=() pkgs=()
for aar in aar/*.aar aar-test/*.aar; do
  d=${aar%.aar}; out=classes; [[ $aar == aar-test/* ]] && out=test-classes
  rm -rf "$d"; mkdir -p "$d" "$out"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  [ -d "$d/res" ] || continue
  # aapt v1 reads neither aapt2's <id name=> nor the framework's lStar attr (newer than its framework-res).
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr name="android:lStar"/<attr format="float" name="android_lStar"/g' {} +
  res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -J r \
  -F resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm r/com/pelvibex/R.java
javac -nowarn -d classes $(find r -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelvibex\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
