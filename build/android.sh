#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts that Maven does not know:
# unpacks each AAR (its classes onto the class path, its res into aapt's run),
# makes R for the app and every library package with Debian's aapt, and tells
# Robolectric where the manifest, resources and assets are.
set -euo pipefail
target=$1
framework=$2
tree=$(cd "$(dirname "$0")/.." && pwd)
root=${3:-$tree}   # optional 3rd argument: a module folder with src/main (the watch apps)
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# the profile icons (zz_ic_*), whose names the phone sends to the watch: in every app's resources
res_args=(-S "$root/src/main/res" -S "$tree/src/main/profile-icons")
[ -d "$root/src/main/assets" ] && res_args+=(-A "$root/src/main/assets")
packages=com.brirotix.volumebutler.resource
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*' || [ $? -eq 11 ])
        done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    --extra-packages "$packages" -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
PROPS
