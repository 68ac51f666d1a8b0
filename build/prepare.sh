#!/usr/bin/env bash
# Run by Maven at generate-sources (argument: java.home): puts the AARs' classes on the class path,
# makes R with aapt from the app's and the AARs' resources, builds the native stand-ins of
# stubs/engine, and tells Robolectric where the manifest and resources are.
set -euo pipefail
JAVA_HOME_DIR="$1"
T="$PWD/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native" "$T/aar-x"

res_dirs=()
packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # androidx.test comes with Robolectric: its classes are the tests' alone.
    dest="$T/classes"
    case "$name" in androidx.test.*) dest="$T/test-classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    if [ "$dest" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Robolectric reads assets from the resource APK: the app's, and the images that the tests bring.
asset_dirs=()
for dir in src/main/assets src/test/assets; do
    [ -d "$dir" ] && asset_dirs+=(-A "$dir")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${asset_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.apk"

# The native game's stand-ins: libbass and libwebp are empty, libnativegame reports each call.
gcc -shared -fPIC -x c /dev/null -o "$T/native/libbass.so"
gcc -shared -fPIC -x c /dev/null -o "$T/native/libwebp.so"
gcc -shared -fPIC -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
    stubs/engine/nativegame.c -o "$T/native/libnativegame.so"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
PROPS
