#!/bin/sh
# Unpacks the copied AARs: their classes go into target/classes (and androidx.test:monitor's into
# target/test-classes), then aapt links the app's resources with theirs into target/resources.ap_
# and writes every R class. Last, the stand-in for downloads.example gets its certificate.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res="-S src/main/res"
pkgs=""
for a in $T/deps/*.aar $T/test-deps/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    case "$a" in $T/test-deps/*) out=$T/test-classes;; *) out=$T/classes;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    [ "$out" = $T/classes ] || continue
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J $T/generated-sources/r -F $T/resources.ap_
[ -f $T/downloads.p12 ] || keytool -genkeypair -alias downloads -keyalg RSA -validity 3650 \
    -dname CN=downloads.example -ext SAN=dns:downloads.example -storetype PKCS12 \
    -keystore $T/downloads.p12 -storepass changeit -keypass changeit
