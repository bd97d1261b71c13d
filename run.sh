#!/usr/bin/env bash
# ./run.sh test                      builds the app and runs its tests under Robolectric
# ./run.sh app MODE [SECONDS] [EKRAN] starts the app under Robolectric: MODE 0 Bluetooth, 1 Wi-Fi, 2 demo;
#                                     EKRAN 1 for the tablet layout; prints the status text, writes target/app.png
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v socat >/dev/null \
   || ! command -v ip >/dev/null; then
  apt-get update && apt-get install -y aapt android-framework-res socat iproute2
fi
if [ "${1:-test}" = test ] || [ "${1:-test} ${2:-2}" = "app 1" ]; then # the Wi-Fi test host: tests and Wi-Fi mode only
  bash stubs/wifi-host.sh up
  trap 'bash stubs/wifi-host.sh down' EXIT
fi
case "${1:-test}" in
  test) mvn -B test ;;
  app) mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false \
         -Dapp.mode="${2:-2}" -Dapp.seconds="${3:-10}" -Dapp.ekran="${4:-0}" ;;
  *) echo "usage: $0 test | app MODE [SECONDS] [EKRAN]"; exit 2 ;;
esac
