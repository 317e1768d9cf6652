#!/usr/bin/env bash
# Run by Maven (generate-sources): unzips the AARs that copy-dependencies left in target/aars,
# puts their classes on the class paths and runs Debian's aapt over the app's and their resources,
# giving the R classes (target/generated-sources/r) and the resource APK (target/app.apk).
set -euo pipefail
target=$1
cd "$(dirname "$0")"
mkdir -p "$target/aar"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/main/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -o -q "$aar" -d "$dir"
    unzip -o -q "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -o -q "$jar" -d "$target/classes"; done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*.aar; do
    unzip -o -q "$aar" classes.jar -d "$target/aar/test"
    unzip -o -q "$target/aar/test/classes.jar" -d "$target/test-aar-classes"
done
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -A stubs/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.apk"
