#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the dependency plugin copied to target/aars,
# puts their classes.jar into target/classes (androidx.test's, which Robolectric brings, into target/test-classes)
# and compiles the app's resources with the libraries' into target/resources.ap_ and the R sources.
set -euo pipefail
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
packages=()
rm -rf generated-sources/r && mkdir -p classes test-classes generated-sources/r
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    classes=classes
    case "$(basename "$aar")" in androidx.*) classes=test-classes ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "../$dir/classes.jar")
    [ "$classes" = classes ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    # a library whose R.txt lists resources reads them through an R class of its own package
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ --extra-packages "$extra" "${res[@]}"
