#!/usr/bin/env bash
# Unpacks the aar dependencies that maven-dependency-plugin copied to target/aar-deps: their
# classes go into target/classes, their resources are packaged with the manifest by aapt, which
# also writes the R classes into target/generated-sources/r.
set -euo pipefail
root=$(pwd)
target="$root/target"
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar-deps/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" --auto-add-overlay \
    ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
