#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path (target/classes), links the app's and the
# AARs' resources with Debian's aapt into R and a resource apk, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && { unzip -qqo "$j" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }  # 11: only META-INF
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dramevik.circle
EOT
