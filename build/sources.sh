#!/bin/bash
# Copies src/main/java to target/src, leaving out the files named in the pom's excluded.sources list ($1).
set -e
cd "$(dirname "$0")/.."
rm -rf target/src && mkdir -p target && cp -r src/main/java target/src
for f in $1; do rm -f "target/src/$f"; done
