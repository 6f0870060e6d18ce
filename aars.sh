#!/bin/bash
# Run by Maven in generate-sources, from the project folder: unpacks the AARs that the
# dependency plugin copied (their classes into target/classes, test-only ones into
# target/test-classes), then links their res with src/main/res in one aapt call that writes
# every R.java and the resource apk Robolectric reads.
set -e
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=(-S src/main/res)
PKGS=com.renrera.dialog
unpack() {  # unpack <aar> <classes dir>
    local dir="$T/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
    # A library whose R.txt lists ids reads them from its own R class, res of its own or not.
    if [ -s "$dir/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done
PKGS=$(echo "$PKGS" | tr ':' '\n' | awk 'NF && !seen[$0]++' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/purebackup.ap_"
