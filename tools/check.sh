#!/usr/bin/env bash
# Developer check without Maven: regenerates R (aapt) and compiles the given Java files, with the rest of
# src/main/java and stubs/java as source path, into a throw-away folder. Needs one `mvn compile` run first
# (for target/classes and target/cp.txt). Usage: tools/check.sh path/to/A.java path/to/B.java ...
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null
out=$(mktemp -d)
R_DIR="$out/r" AP="$out/resources.ap_" bash tools/android-resources.sh 2>&1 | grep -v 'libpng warning' || true
javac --release 17 -nowarn -Xmaxerrs 500 -encoding UTF-8 -d "$out/classes" -implicit:none \
  -cp "target/classes:$(cat target/cp.txt)" \
  -sourcepath "src/main/java:stubs/java:$out/r" "$@"
rm -rf "$out"
echo "check: OK"
