#!/usr/bin/env bash
# Starts or stops the two servers the tests of 001_com need: the stand-in SData server (port 8080, serving
# the compiled app) and a Selenium RC server (port 4444) that starts headless chromium through
# chromium-wrapper.sh whatever browser a suite names. 001_com's pom calls it around integration-test.
#   servers.sh start <selenium-server classpath>
#   servers.sh stop
set -euo pipefail
cd "$(dirname "$0")/.."
run=target/it
mkdir -p "$run/tmp"

stop() {
  for f in "$run"/*.pid; do
    [ -e "$f" ] || continue
    # Each server leads its own process group, so RC's browsers go with it.
    kill -- -"$(cat "$f")" 2>/dev/null || true
    rm -f "$f"
  done
}

listens() {
  (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

# waits until $2 listens on port $1, or fails when it exits or after 120 s
await() {
  for _ in $(seq 240); do
    listens "$1" && return 0
    kill -0 "$(cat "$run/$2.pid")" 2>/dev/null || { echo "$2 exited, see 001_com/$run/$2.log" >&2; return 1; }
    sleep 0.5
  done
  echo "$2 does not listen on port $1, see 001_com/$run/$2.log" >&2
  return 1
}

# starts "$@" in its own session with its output in $run/$name.log
launch() {
  local name=$1
  shift
  setsid "$@" >"$run/$name.log" 2>&1 </dev/null &
  echo $! >"$run/$name.pid"
}

case "$1" in
  start)
    stop
    if listens 8080; then
      echo "port 8080 is taken by another process" >&2
      exit 1
    fi
    launch sdata-server java -jar ../stubs/sdata-server/target/sdata-server.jar 8080
    # A developer's RC server, started the same way, may already listen on 4444: the tests then use it.
    if listens 4444; then
      echo "using the Selenium RC server that already listens on port 4444"
    else
      launch selenium-rc java -Djava.io.tmpdir="$PWD/$run/tmp" -cp "$2" org.openqa.selenium.server.SeleniumServer \
        -port 4444 -timeout 120 -forcedBrowserMode "*googlechrome $PWD/selenium/chromium-wrapper.sh"
    fi
    await 8080 sdata-server && { [ ! -e "$run/selenium-rc.pid" ] || await 4444 selenium-rc; } || { stop; exit 1; }
    ;;
  stop)
    stop
    ;;
esac
