#!/usr/bin/env bash
# Build step run by Maven (generate-sources): prepares what Gradle's Android plugin would.
#  1. target/src-build: src/main/java less the files listed in build/not-in-build.txt;
#  2. each AAR's classes (and libs/*.jar) into target/classes (test-only AARs into target/test-classes);
#  3. R for the app and every AAR package, and the resource apk, by Debian's aapt.
set -euo pipefail
T=${1:-target}
cd "$(dirname "$0")/.."

rm -rf "$T/src-build"; mkdir -p "$T/src-build"
cp -a src/main/java/. "$T/src-build/"
{ grep -v '^\s*\(#\|$\)' build/not-in-build.txt || true; } | sed 's|^src/main/java/||' | (cd "$T/src-build" && xargs -r rm -f)

mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/generated-sources/r"
res_args=(); pkgs=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar); d="$T/aar-x/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    touch "$d/.done"
  fi
  if [ "$out" = "$T/classes" ]; then
    # The old support library (com.android.support, android.arch) is the same code as AndroidX under
    # other names, with clashing attribute formats: its classes come in, its R is made from AndroidX's res.
    case "$name" in com.android.support.*|android.arch.*) ;; *)
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res") ;;
    esac
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  return 0
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" com.altebex.sdk com.netease.nim.uikit com.velnetor.neteaselib | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/yiyuntong.ap_"
