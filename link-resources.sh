#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that dependency:copy-dependencies
# left in target/aars and target/test-aars, puts their classes on the class paths, and links the app's
# resources with every library's into one resource table (target/resources.ap_) and the R classes
# (target/generated-sources/r) with Debian's aapt. Robolectric finds the table through
# com/android/tools/test_config.properties on the test class path.
set -euo pipefail
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

resources=()
packages=()
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    classes=$target/classes
    [[ $aar == */test-aars/* ]] && classes=$target/test-classes
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    [ -d "$dir/res" ] || continue
    # aapt 1 reads what aapt2 wrote, with these five changes.
    rm -rf "$dir"/res/*-v[3-9][0-9]
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<dimen name="\([^"]*\)">\([^<]*%\)</dimen>|<item type="dimen" name="\1">\2</item>|g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    resources+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.draredor.salesiansbook
EOF
