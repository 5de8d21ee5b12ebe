#!/usr/bin/env bash
# Starts the app in its host here: Robolectric launches the manifest's launcher activity with the
# stub server up, follows the screens it opens, and prints the screen it reached and its texts.
set -euo pipefail
cd "$(dirname "$0")"
source ./env.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
