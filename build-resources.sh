#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes on the class path, makes R.java for the app and each library with aapt, and
# makes the stand-in server's keystore.
set -euo pipefail
cd "$(dirname "$0")"
target=target
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aars/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # androidx.test:monitor is Robolectric's, so its classes go on the test class path only.
    case "$name" in androidx.test.*) classes="$target/test-aar-classes" ;; *) classes="$target/classes" ;; esac
    mkdir -p "$classes"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

keystore="$target/stubs/keystore.jks"
if [ ! -f "$keystore" ]; then
    mkdir -p "$target/stubs"
    keytool -genkeypair -keystore "$keystore" -storepass stubpass -keypass stubpass -alias stubs \
        -keyalg RSA -dname CN=listings.example -ext SAN=dns:listings.example,dns:api.msg91.com \
        -validity 36500 >/dev/null 2>&1
fi
