#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied the
# AARs into target/aar (compile scope) and target/aar-test (test scope). Maven puts no AAR on a
# class path, so this script
#  1. unpacks each AAR and extracts its classes.jar (and libs/*.jar) into target/classes
#     (test-scope AARs into target/test-classes), which are on the compile and test class paths;
#  2. runs Debian's aapt over the app's res/ and assets/ and every AAR's res/, writing R.java for
#     the app and for every library package (target/generated-sources/r) and the resources apk
#     target/resources.ap_ (compiled manifest + resources.arsc + assets);
#  3. writes com/android/tools/test_config.properties so Robolectric finds that apk and the manifest.
# Usage: prepare-android.sh <project basedir>
set -euo pipefail

basedir=$(cd "${1:-.}" && pwd)
target=$basedir/target
main=$basedir/src/main
gen=$target/generated-sources/r
apk=$target/resources.ap_
framework=/usr/share/android-framework-res/framework-res.apk

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

extract() { # extract <zip file> <into dir>
    mkdir -p "$2"
    (cd "$2" && jar xf "$1")
}

for file in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -f "$file" ] || continue
    rm -rf "${file%.aar}"
    extract "$file" "${file%.aar}"
done

packages=()
res_args=()
for aar in "$target"/aar/*/; do
    [ -f "${aar}classes.jar" ] && extract "${aar}classes.jar" "$target/classes"
    for jar in "${aar}"libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$target/classes"
    done
    packages+=("$(manifest_package "${aar}AndroidManifest.xml")")
    if [ -n "$(ls -A "${aar}res" 2>/dev/null)" ]; then
        res_args+=(-S "${aar}res")
    fi
done
for aar in "$target"/aar-test/*/; do
    [ -f "${aar}classes.jar" ] && extract "${aar}classes.jar" "$target/test-classes"
done

args=(package -f -m --auto-add-overlay
      -M "$main/AndroidManifest.xml" -I "$framework" -J "$gen" -F "$apk")
[ -d "$main/res" ] && args+=(-S "$main/res")   # first -S wins: the app's res override libraries'
args+=("${res_args[@]}")
[ -d "$main/assets" ] && args+=(-A "$main/assets")
if [ ${#packages[@]} -gt 0 ]; then
    args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

rm -rf "$gen"
mkdir -p "$gen"
aapt "${args[@]}"

config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$(manifest_package "$main/AndroidManifest.xml")
PROPS
