#!/bin/bash
# Builds src/main/res and src/main/AndroidManifest.xml with Debian's aapt into the resource package
# that Robolectric loads. Every resource keeps the id that the committed R.java gives it: a first
# pass lists the names res/ defines, and each of them is pinned to its R.java id.
set -euo pipefail
OUT="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
MAN="$ROOT/src/main/AndroidManifest.xml"
RES="$ROOT/src/main/res"
RJAVA="$ROOT/src/main/java/com/velrotec/pax/posonline/baidu/R.java"
rm -rf "$OUT/aapt"
mkdir -p "$OUT/aapt/first" "$OUT/aapt/pins/values" "$OUT/aapt/gen" "$OUT/test-config/com/android/tools"

# 1. the names that res/ defines
aapt package -f -m -J "$OUT/aapt/first" -M "$MAN" -S "$RES" -I "$FW" --auto-add-overlay
rtable() { # "type name value" for each int in an R.java
	awk '/public static final class [a-z]+ /{t=$5} /public static final int [A-Za-z0-9_]+ *= *0x/{
		sub(/;.*/,""); split($0,a,"="); n=a[1]; sub(/.*int /,"",n); gsub(/ /,"",n); v=a[2]; gsub(/ /,"",v);
		print t, n, v}' "$1"
}
rtable "$RJAVA" | grep -v '^styleable ' | sort > "$OUT/aapt/committed.txt"
rtable "$(find "$OUT/aapt/first" -name R.java)" | awk '{print $1, $2}' | sort -u > "$OUT/aapt/defined.txt"

# 2. the pins
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk 'NR==FNR{d[$1" "$2]=1; next} ($1" "$2) in d {
		if ($1=="id") printf "\t<item type=\"id\" name=\"%s\"/>\n", $2
		printf "\t<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3}' \
		"$OUT/aapt/defined.txt" "$OUT/aapt/committed.txt"
	echo '</resources>'
} > "$OUT/aapt/pins/values/public.xml"

# 3. the package, and a check that the ids came out as pinned
aapt package -f -m -J "$OUT/aapt/gen" -M "$MAN" -S "$RES" -S "$OUT/aapt/pins" -I "$FW" \
	--auto-add-overlay -F "$OUT/app.ap_"
rtable "$(find "$OUT/aapt/gen" -name R.java)" | grep -v '^styleable ' | sort > "$OUT/aapt/built.txt"
MOVED=$(comm -23 "$OUT/aapt/built.txt" "$OUT/aapt/committed.txt" | awk 'NR==FNR{c[$1" "$2]=1; next} ($1" "$2) in c' "$OUT/aapt/committed.txt" - || true)
if [ -n "$MOVED" ]; then
	echo "aapt gave other ids than R.java:"; echo "$MOVED"; exit 1
fi

cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/app.ap_
android_merged_manifest=$MAN
android_merged_resources=$RES
android_custom_package=com.velrotec.pax.posonline.baidu
PROPS
