#!/usr/bin/env bash
# Builds the project and runs its tests; `./build.sh example` runs the example instead.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
if [ "${1:-}" = example ]; then
  mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
else
  mvn -B test
fi
