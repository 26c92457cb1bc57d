#!/usr/bin/env bash
# Starts the replacement backend server for this app (stubs/server) in the background on port 443
# (HTTPS + WSS for the host names in stubs/server/hosts), after building it quietly if needed.
#   stubs/server/run.sh        build if needed, start unless already running, wait until it answers
#   stubs/server/run.sh stop   stop it
# One server per machine: its pid, log and trust store live in $STUB_STATE_DIR (default /tmp/dalvanix-stub-server).
# The app's JVM then needs: -Djdk.net.hosts.file=stubs/server/hosts
#   -Djavax.net.ssl.trustStore=$STUB_STATE_DIR/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
TARGET="$DIR/target"
STATE="${STUB_STATE_DIR:-/tmp/dalvanix-stub-server}"
PIDFILE="$STATE/server.pid"
LOG="$STATE/server.log"
PORT="${STUB_PORT:-443}"

running() { [ -f "$PIDFILE" ] && grep -qs StubServer "/proc/$(cat "$PIDFILE")/cmdline"; }

stop() {
  if running; then
    local pid; pid="$(cat "$PIDFILE")"
    kill "$pid" 2>/dev/null || true
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$pid" 2>/dev/null || true
    echo "stub server stopped (pid $pid)"
  fi
  rm -f "$PIDFILE"
}

if [ "${1:-start}" = "stop" ]; then stop; exit 0; fi

# Build when the jar is missing or older than a source file or the pom.
JAR="$TARGET/stub-server.jar"
if [ ! -f "$JAR" ] || [ -n "$(find "$DIR/src" "$DIR/pom.xml" -newer "$JAR" -print -quit)" ]; then
  mkdir -p "$TARGET"
  (cd "$DIR" && mvn -q -B package) > "$TARGET/build.log" 2>&1 || { cat "$TARGET/build.log" >&2; exit 1; }
elif running; then
  echo "stub server already running (pid $(cat "$PIDFILE"), log $LOG)"; exit 0
fi

stop >/dev/null
mkdir -p "$STATE"
rm -f "$STATE/trust.p12"
nohup java -Djava.awt.headless=true -Dstub.dir="$DIR" -Dstub.port="$PORT" \
  -Dstub.trust="$STATE/trust.p12" -Dstub.trustPassword=changeit \
  -cp "$JAR:$TARGET/lib/*" stubserver.StubServer > "$LOG" 2>&1 < /dev/null &
echo $! > "$PIDFILE"

# Ready when the trust store is written and an HTTPS call through the hosts file mapping answers.
HOST_IP="$(awk '!/^#/ && NF>1 {print $1; exit}' "$DIR/hosts")"
for _ in $(seq 1 120); do
  if ! running; then echo "stub server failed to start; see $LOG" >&2; cat "$LOG" >&2; exit 1; fi
  if [ -f "$STATE/trust.p12" ] && curl -s -o /dev/null --max-time 2 --cacert "$STATE/server-cert.pem" \
      --resolve "api.example:$PORT:$HOST_IP" -X POST -H 'Content-Type: application/json' -d '{"data":{}}' \
      "https://api.example:$PORT/apps/settings"; then
    echo "stub server running (pid $(cat "$PIDFILE"), port $PORT, log $LOG)"
    exit 0
  fi
  sleep 0.5
done
echo "stub server did not answer within 60 s; see $LOG" >&2
stop >/dev/null
exit 1
