#!/usr/bin/env bash
# Build step (generate-sources): copies the files listed in build/compile-list.d/*.txt (paths relative
# to src/main/java, files or folders, '#' comments) to target/selected-src, which kapt, kotlinc and javac read.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/selected-src
rm -rf $out; mkdir -p $out
cat build/compile-list.d/*.txt | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' | while read -r p; do
  [ -e "src/main/java/$p" ] || { echo "compile list: missing src/main/java/$p" >&2; exit 1; }
  (cd src/main/java && cp -a --parents "$p" "../../../$out/")
done
