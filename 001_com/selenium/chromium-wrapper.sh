#!/usr/bin/env bash
# Starts Debian's chromium headless for the Selenium RC server ("*googlechrome <this script>").
# RC passes some empty arguments, which chromium would take as URLs: they are dropped. Loopback requests
# must go through RC's proxy (<-loopback>), else the RC runner page is asked of the app server and the
# session hangs; other hosts don't resolve.
args=()
for a in "$@"; do
  [ -n "$a" ] && args+=("$a")
done
exec /usr/bin/chromium --no-sandbox --headless=new --disable-gpu --disable-dev-shm-usage --no-first-run \
  --no-default-browser-check --disable-background-networking --disable-component-update --disable-sync \
  --disable-default-apps --disable-extensions --proxy-bypass-list='<-loopback>' \
  --host-resolver-rules='MAP * ~NOTFOUND, EXCLUDE localhost, EXCLUDE 127.0.0.1' \
  --window-size=1280,1024 "${args[@]}"
