#!/bin/sh
# Link app res + all runtime AAR res with aapt v1 (API-29 framework-res): R.java for the app and for every
# AAR package (--extra-packages), plus target/aapt/resources.ap_ that Robolectric loads (see test_config.properties).
# plus the app's assets (the word database, the font) inside it.
# usage: aapt.sh <basedir> <build dir> <framework-res.apk>
set -eu
BASE=$1; OUT=$2; FRAMEWORK=$3
AARS=$OUT/aars/main
GEN=$OUT/generated-sources/aapt
mkdir -p "$GEN" "$OUT/aapt"

# aapt v1 (Android 10) cannot parse two constructs that aapt2-built AARs contain; rewrite them (same meaning):
#  <id name="x"/>                                  -> <item type="id" name="x"/>
#  <attr format="float" name="android:alpha"/>     -> <attr name="android:alpha"/>  (format of a framework attr)
#  forward references "@id/x" in layouts etc.      -> "@+id/x" (aapt v1 resolves ids in document order)
find "$AARS" -path '*/res/values*/*.xml' -exec sed -i \
  -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find "$AARS" -path '*/res/*/*.xml' ! -path '*/res/values*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +

res_args=""; pkgs=""
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args="$res_args -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $res_args \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "${pkgs#:}" \
  --output-text-symbols "$OUT/aapt" \
  -F "$OUT/aapt/resources.ap_"
