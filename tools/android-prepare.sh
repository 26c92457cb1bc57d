#!/usr/bin/env bash
# Android build steps Maven has no plugin for; run by exec-maven-plugin in generate-sources.
#  1. unzip every AAR listed by maven-dependency-plugin:build-classpath ($AARS_DIR/{main,test}.list)
#     into $AARS_DIR/{main,test}/<groupId path>/<artifactId>/<version>/
#  2. extract each AAR's classes.jar and libs/*.jar into $CLASSES_DIR (main) or $TEST_CLASSES_DIR (test)
#  3. aapt (v1, Debian "aapt") against the API 29 framework (Debian "android-framework-res") plus a small
#     framework extension ($FRAMEWORK_EXT: API 30+ resources at their real ids): the app's res/ + every AAR's res/
#     -> app R.java + R.txt, and $RESOURCE_APK (arsc + compiled XML + manifest + assets) that Robolectric loads
#     (src/test/resources-filtered/com/android/tools/test_config.properties)
#  4. an R.java for every AAR package that has an R.txt: its symbols, with the ids of the app's table
# Needs: bash, unzip, aapt, android-framework-res.
set -euo pipefail

for v in LOCAL_REPO AARS_DIR CLASSES_DIR TEST_CLASSES_DIR MANIFEST RES_DIR FRAMEWORK_RES FRAMEWORK_EXT R_DIR RESOURCE_APK; do
  [ -n "${!v:-}" ] || { echo "android-prepare.sh: $v is not set" >&2; exit 2; }
done
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare.sh: $tool not found (apt-get install aapt android-framework-res unzip)" >&2; exit 2; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 2; }

WORK_DIR="$AARS_DIR/work"
mkdir -p "$WORK_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$R_DIR" "$(dirname "$RESOURCE_APK")"

# unzip, tolerating "pattern not matched" (exit 11) for optional entries
unzip_some() {
  local rc=0 err
  err=$(unzip -q -o "$@" 2>&1 >/dev/null) || rc=$?
  [ -z "$err" ] || grep -v 'filename not matched' <<<"$err" >&2 || true
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || return $rc
}

# ---- 1 + 2: AARs ---------------------------------------------------------------------------------------
main_dirs=()
for scope in main test; do
  list="$AARS_DIR/$scope.list"
  [ -f "$list" ] || { echo "android-prepare.sh: $list missing (maven-dependency-plugin:build-classpath)" >&2; exit 1; }
  dest_classes=$CLASSES_DIR; [ $scope = test ] && dest_classes=$TEST_CLASSES_DIR
  : > "$WORK_DIR/$scope.kotlin_modules"
  IFS=: read -ra aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    rel=${aar#@REPO@/}
    file="$LOCAL_REPO/$rel"
    dir="$AARS_DIR/$scope/$(dirname "$rel")"
    if [ ! -f "$dir/.unpacked" ] || [ "$file" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip_some "$file" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$dir"
      # aapt2-only syntax in values XML, rewritten to what aapt v1 reads (same meaning):
      #  <id name="x"/>                       -> <item type="id" name="x"/>
      #  <attr name="android:x" format="..."/> in a styleable (a reference to a framework attr) -> no format
      #  <dimen name="x">30%</dimen>         -> <item name="x" type="dimen" format="fraction">30%</item>
      #  "@id/x" in layouts etc. (aapt v1 wants "@+id/x" where an id is first seen) -> "@+id/x"
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
          -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.unpacked"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # Kotlin reads top-level declarations through META-INF/*.kotlin_module: two jars must not bring the same name
      for km in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
        if grep -q "^$km " "$WORK_DIR/$scope.kotlin_modules"; then
          echo "android-prepare.sh: $km is in $rel and in $(grep "^$km " "$WORK_DIR/$scope.kotlin_modules" | cut -d' ' -f2)" >&2; exit 1
        fi
        echo "$km $rel" >> "$WORK_DIR/$scope.kotlin_modules"
      done
      unzip_some "$jar" -d "$dest_classes"
    done
    [ $scope = main ] && main_dirs+=("$dir")
  done
  rm -f "$dest_classes/META-INF/MANIFEST.MF"
done

# ---- 3: resources ---------------------------------------------------------------------------------------
# aapt prints these two warnings for the framework extension: expected, harmless
noise='ResTable_typeSpec entry count inconsistent|is beyond type entryCount'
run_aapt() {
  local log="$WORK_DIR/aapt.log" rc=0
  aapt "$@" >"$log" 2>&1 || rc=$?
  grep -Ev "$noise" "$log" >&2 || true
  return $rc
}

run_aapt package -f -x -M "$FRAMEWORK_EXT/AndroidManifest.xml" -S "$FRAMEWORK_EXT/res" -F "$WORK_DIR/android-ext.apk"

app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
res_args=()
for dir in "${main_dirs[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
asset_args=()
if [ -n "${ASSETS_DIR:-}" ] && [ -d "$ASSETS_DIR" ]; then asset_args=(-A "$ASSETS_DIR"); fi

rm -rf "${R_DIR:?}"/*
# app res first (it wins), then the AARs' res as auto-added overlays in dependency order.
# -J writes R.java for the app package only; --output-text-symbols writes R.txt with every symbol and its id.
run_aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" -I "$WORK_DIR/android-ext.apk" \
  -S "$RES_DIR" "${res_args[@]}" "${asset_args[@]}" \
  -J "$R_DIR" --output-text-symbols "$WORK_DIR" \
  -F "$RESOURCE_APK"

# Library R classes: the AAR code reads its own <package>.R (non-final fields, never inlined), so each AAR
# package gets an R.java with the symbols its R.txt lists and the ids of the merged table ($WORK_DIR/R.txt).
# (aapt --extra-packages would write the full table into every package: 75 x 2.5 MB of Java here.)
app_r="$R_DIR/${app_pkg//.//}/R.java"
gen_lib_r() { # package, library R.txt (absent: full table), output file
  local pkg=$1 lib_txt=$2 out=$3
  mkdir -p "$(dirname "$out")"
  if [ ! -f "$lib_txt" ]; then
    sed "s/^package $app_pkg;/package $pkg;/" "$app_r" > "$out"; return
  fi
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; next }
    NF < 4 { next }
    { key = $2 " " $3
      if (!(key in val)) { missing++; next }
      v = val[key]
      if ($1 == "int[]") { gsub(/[{}]/, "", v); f = "public static final int[] " $3 " = {" v "};" }
      else f = "public static final int " $3 " = " v ";"
      body[$2] = body[$2] "    " f "\n" }
    END {
      print "package " pkg ";"
      print "// Generated by tools/android-prepare.sh: the symbols of this library'"'"'s R.txt, ids of the app'"'"'s resource table."
      print "public final class R {"
      print "  private R() {}"
      for (t in body) { print "  public static final class " t " {"; print "    private " t "() {}"; printf "%s", body[t]; print "  }" }
      print "}"
      if (missing) printf "android-prepare.sh: note: %s: %d R.txt symbols (of older dependency versions) not in the merged resources, left out\n", pkg, missing > "/dev/stderr"
    }' "$WORK_DIR/R.txt" "$lib_txt" > "$out"
}
n_r=0
declare -A done_pkgs=()
for dir in "${main_dirs[@]}"; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ -z "${done_pkgs[$pkg]:-}" ] || continue
  # an empty R.txt means the library has no R class
  if [ -f "$dir/R.txt" ] && [ ! -s "$dir/R.txt" ]; then continue; fi
  done_pkgs[$pkg]=1
  gen_lib_r "$pkg" "$dir/R.txt" "$R_DIR/${pkg//.//}/R.java"
  n_r=$((n_r + 1))
done

# The app's own code imports R from several packages (com.dalvanix.login.R, app.R, ...): each of $APP_R_PACKAGES gets
# an R.java with the symbols the app's own res/ defines (not the AARs'), at the ids of the merged table
# (a dotted style name, Theme.Dalvanix.Splash, is Theme_Dalvanix_Splash in R).
if [ -n "${APP_R_PACKAGES:-}" ]; then
  own="$WORK_DIR/app-own.txt"
  { find "$RES_DIR" -type f ! -path '*/values*' -printf '%f\n' | sed 's/\..*$//'
    grep -rhoE '(name="[^"]+"|@\+id/[A-Za-z0-9_]+)' "$RES_DIR" | sed -E 's/^name="//; s/"$//; s#^@\+id/##; y/./_/'
  } | sort -u > "$own"
  awk 'FNR == NR { own[$0] = 1; next } $2 != "styleable" && ($3 in own)' "$own" "$WORK_DIR/R.txt" > "$WORK_DIR/R-app.txt"
  for pkg in $APP_R_PACKAGES; do
    gen_lib_r "$pkg" "$WORK_DIR/R-app.txt" "$R_DIR/${pkg//.//}/R.java"
  done
fi

echo "android-prepare.sh: ${#main_dirs[@]} AARs, $(( ${#res_args[@]} / 2 )) with res, $n_r library R classes -> $RESOURCE_APK"
