#!/usr/bin/env bash
# Makes the guide database, unpacks the AARs that Maven copied to target/aar-files (classes onto the class path, res/ for aapt), then one
# Debian aapt call makes every R class (the app's, each AAR's, the map engine's, the push SDK's) and
# target/resources.ap_, the resource package Robolectric loads. Argument: the framework-res.apk to link against.
set -e
mkdir -p target/classes target/test-libs target/generated-sources/r
res=(); pkgs=()
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$f"); fi
  out=target/classes; case $(basename "$d") in *.monitor|*.espresso-*) out=target/test-libs;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/$d/classes.jar" && rm -rf META-INF)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# The guide database asset is made from its SQL text; the app's assets and it are merged in target/assets.
rm -rf target/assets && mkdir -p target/assets && cp -r src/main/assets/. target/assets/
python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1], encoding="utf-8").read()); db.commit()' \
  src/main/sql/michelin_ita.sql target/assets/michelin_ita
extra=$(IFS=:; echo "${pkgs[*]}"):com.garvetor.android.mapengine:com.ad4screen.sdk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A target/assets -I "$1" -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
