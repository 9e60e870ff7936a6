#!/usr/bin/env bash
# Starts the stub server and the app under Robolectric (see stubs/host/java/stubhost/StartApp.java).
# Usage: bash stubs/start.sh [ACCOUNT PASSWORD]   (-Dstub.port / -Dstart.png via JAVA_OPTS)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
exec java ${JAVA_OPTS:-} -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" stubhost.StartApp "$@"
