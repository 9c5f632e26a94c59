#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars into
# the class paths, runs Debian's aapt on the app's, the stand-ins' and the libraries' resources
# (R.java and the resources apk), and writes the config that Robolectric reads the app from.
# Usage: android-build.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
framework="$1"
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/tmp
libres=()
packages=org.adw.library.widgets.discreteseekbar
for aar in $(cd $t/aars && find . -name '*.aar' | sort); do
    dir=$t/aar/$(echo "${aar#./}" | tr / _)
    dest=$t/classes
    case "$aar" in ./androidx/test/*) dest=$t/test-classes ;; esac
    if [ ! -d "$dir" ]; then
        unzip -q -o "$t/aars/$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; fi
        done
    fi
    if [ -f "$dir/res/values/values.xml" ]; then
        libres+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res -S stubs/res "${libres[@]}" -A src/main/assets \
    --extra-packages "$packages" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.koonat.workout
PROPS
