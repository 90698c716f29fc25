#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class path, resources to aapt),
# then runs aapt once for the app and every library package, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=com.elrorio.library:tv.danmaku.ijk.media.playerkit
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 rejects a format on android: attrs (constraintlayout 2.x) and the <id> tag
        for v in "$dir"/res/values/values.xml; do
            [ -f "$v" ] && sed -i -E -e 's/<attr format="[^"]*" (name="android:[A-Za-z_]+")/<attr \1/g' \
                -e 's/(<attr name="android:[A-Za-z_]+") format="[^"]*"/\1/g' -e 's/<id (name="[^"]*")\/>/<item type="id" \1\/>/g' "$v"
        done
        res+=(-S "$dir/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.elrorio.deyun\n' "$(pwd)/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
# The replacement server's certificate (stubs/server), and a trust store with it for the app's JVM
if [ ! -f $T/truststore.p12 ]; then
    keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.fanclub.example \
        -ext SAN=dns:api.fanclub.example,dns:dev.api.fanclub.example,dns:m.fanclub.example,dns:dev.m.fanclub.example,dns:api.weixin.qq.com \
        -storetype PKCS12 -keystore $T/server.p12 -storepass changeit -keypass changeit
    keytool -exportcert -alias api -keystore $T/server.p12 -storepass changeit -file $T/server.crt
    keytool -importcert -noprompt -alias api -file $T/server.crt -storetype PKCS12 \
        -keystore $T/truststore.p12 -storepass changeit
fi
