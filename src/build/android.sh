#!/bin/bash
# Run by Maven (generate-sources): unpacks the androidx AARs that Maven copied into target/aar,
# puts their classes into target/classes (Robolectric's own AARs into target/test-classes),
# and makes, with Debian's aapt, their R classes and the app's resource APK for Robolectric.
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=()
for aar in aar/*.aar test-aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  out=classes; [[ $aar == test-* ]] && out=test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
  done
  [ -d "$dir/res" ] || continue
  # aapt 1 reads neither AGP's <id name=".."/> nor API 31 values, nor the API 31 attr android:lStar
  rm -rf "$dir/res/values-v31"
  [ -f "$dir/res/values/values.xml" ] && sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/name="android:lStar"/format="float" name="android_lStar"/' "$dir/res/values/values.xml"
  res+=(-S "$dir/res")
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -m -J generated-sources/r \
  --custom-package androidx.appcompat --extra-packages androidx.appcompat.resources:androidx.activity:androidx.core:androidx.core.splashscreen:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.apk
EOF
