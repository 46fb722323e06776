#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path (target/classes), links the app's and the
# AARs' resources with Debian's aapt into R and a resource apk, and writes the
# test_config.properties through which Robolectric finds them. Then it writes the setting that
# points the app's servers at the stand-in of stubs/: target/hosts maps every host named in the
# code to this machine (read through -Djdk.net.hosts.file), and target/stub-tls.p12 and
# target/stub-trust.p12 hold the stand-in's certificate for those hosts and the trust store.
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
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dramevik.circle
EOT

# The storage SDK's own hosts (qiniu-android-sdk: its zone query and its upload log) come on top.
hosts=$( (grep -rhoE 'https?://[A-Za-z0-9.-]+\.[A-Za-z]+' src/main/java || true; printf '%s\n' https://uc.qbox.me https://uplog.qbox.me) \
  | sed -E 's#https?://##' | sort -u)
if [ ! -f $t/stub-trust.p12 ] || [ "$(cat $t/hosts.names 2>/dev/null)" != "$hosts" ]; then
  echo "$hosts" > $t/hosts.names
  for h in $hosts localhost; do echo "127.0.0.1 $h"; done > $t/hosts
  san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
  rm -f $t/stub-tls.p12 $t/stub-trust.p12 $t/stub.crt
  keytool -genkeypair -keystore $t/stub-tls.p12 -storetype PKCS12 -storepass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=${san%,}" 2>/dev/null
  keytool -exportcert -keystore $t/stub-tls.p12 -storepass changeit -alias stub -file $t/stub.crt 2>/dev/null
  keytool -importcert -noprompt -keystore $t/stub-trust.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -file $t/stub.crt 2>/dev/null
fi
