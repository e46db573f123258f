#!/usr/bin/env bash
# Android resources for the Maven build, with Debian's aapt2 (packages aapt, android-framework-res).
# The pom runs it at generate-sources, after maven-dependency-plugin wrote the AARs' paths to
# $OUT/aars/main.path (compile+runtime scope) and $OUT/aars/test.path (test scope only). It
#   1. unzips each AAR into $OUT/aars/<main|test>/<n>-<name>/ and its classes.jar (and libs/*.jar)
#      into $OUT/classes (test AARs: $OUT/test-classes), since Maven puts no AAR on a class path,
#   2. compiles each AAR's res/ and src/main/res with aapt2 and links them against the API-29
#      framework-res.apk, resource ids pinned to the committed R.java (--stable-ids), into
#      $OUT/aapt/resources.ap_, writing R.java for every library package to generated-sources/r,
#   3. fails if a field of the committed R.java names a linked resource with another id,
#   4. writes com/android/tools/test_config.properties, which points Robolectric at the .ap_.
set -euo pipefail
BASE=${1:?usage: android-res.sh BASEDIR BUILDDIR}
OUT=${2:?usage: android-res.sh BASEDIR BUILDDIR}
AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.zenreno.bmsapp
APP_R=$BASE/src/main/java/${APP_PKG//.//}/R.java
MANIFEST=$BASE/src/main/AndroidManifest.xml
W=$OUT/aapt
GEN=$OUT/generated-sources/r

command -v "$AAPT2" >/dev/null || { echo "no aapt2: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "no $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$W" "$GEN" "$OUT/aars/main" "$OUT/aars/test"
mkdir -p "$W/flat" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

# 1. unpack. Maven lists the direct dependencies first; reversed, so that in aapt2's
#    overlay order ("last wins") a first-declared library wins over its dependencies.
unpack() {  # scope classes-dir
  local i=0 aar d
  for aar in $( (tr ':' '\n' < "$OUT/aars/$1.path"; echo) | tac); do
    i=$((i + 1)); d=$OUT/aars/$1/$(printf %03d $i)-$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack main "$OUT/classes"
unpack test "$OUT/test-classes"

# 2. compile and link; the app's own res/ is the last, winning overlay
links=(); pkgs=()
for d in "$OUT"/aars/main/*/; do
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  if [ -d "$d/res" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$W/flat/$(basename "$d").zip"
    links+=(-R "$W/flat/$(basename "$d").zip")
  fi
done
if [ -d "$BASE/src/main/res" ]; then
  "$AAPT2" compile --dir "$BASE/src/main/res" -o "$W/flat/app.zip"
  links+=(-R "$W/flat/app.zip")
fi
# Robolectric's binary resources read assets from the linked .ap_
if [ -d "$BASE/src/main/assets" ]; then links+=(-A "$BASE/src/main/assets"); fi

# stable ids from the committed R.java, as "com.zenreno.bmsapp:string/app_name = 0x7f12003e";
# R turned the dots of style names into '_', so they get their dots back
awk -v pkg="$APP_PKG" '
  /static final class [a-z]+/ { t = $5 }
  /public static (final )?int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/ {
    s = $0; sub(/.*int /, "", s); split(s, a, /[ =;]+/)
    n = a[1]; if (t == "style") gsub(/_/, ".", n)
    printf "%s:%s/%s = %s\n", pkg, t, n, a[2] }' "$APP_R" > "$W/stable-ids.txt"

"$AAPT2" link -o "$W/resources.ap_" -I "$FRAMEWORK" --manifest "$MANIFEST" \
  --auto-add-overlay --non-final-ids --stable-ids "$W/stable-ids.txt" \
  --java "$GEN" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  "${links[@]}"
# the committed R.java is the app's R class; aapt2's own is kept aside for the check
mv "$GEN/${APP_PKG//.//}/R.java" "$W/R.generated.java"

# 3. every field of the committed R.java that names a linked resource has aapt2's id
fields() { awk '/static final class [a-z]+/ { t = $5 }
  /public static (final )?int [A-Za-z0-9_]+ *= *0x/ { s = $0; sub(/.*int /, "", s); split(s, a, /[ =;]+/); print t "/" a[1], a[2] }' "$1"; }
fields "$W/R.generated.java" > "$W/generated.fields"
fields "$APP_R" > "$W/committed.fields"
bad=$(awk 'NR == FNR { id[$1] = $2; next } ($1 in id) && id[$1] != $2 { print $1 ": R.java " $2 ", aapt2 " id[$1] }' \
      "$W/generated.fields" "$W/committed.fields")
[ -z "$bad" ] || { printf 'resource ids differ from R.java:\n%s\n' "$bad" >&2; exit 1; }
echo "android-res: R for ${#pkgs[@]} library packages, $(wc -l < "$W/generated.fields") resources linked;" \
     "$(awk 'NR == FNR { id[$1]; next } $1 in id' "$W/generated.fields" "$W/committed.fields" | wc -l)" \
     "of the $(wc -l < "$W/committed.fields") ids in R.java are in res/, all unchanged"

# 4. Robolectric (binary resources mode) reads this from the test class path
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$W/resources.ap_
android_custom_package=$APP_PKG
PROPS
