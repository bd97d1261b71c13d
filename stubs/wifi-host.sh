#!/bin/bash
# The project's own Wi-Fi test host (PROTOCOL.md "Hosts for Wi-Fi runs"); run as root, safe to repeat.
#   bash stubs/wifi-host.sh up     network namespace wctest, veth wcveth0 (root end, 10.77.0.1/30) <->
#                                  wcveth1 (in wctest, 10.77.0.2/30, MAC 5c:cf:7f:0a:0b:0c, a Wi-Fi module's prefix);
#                                  10.77.0.2:502 is forwarded by socat to the stand-in on 10.77.0.1:1502, which the
#                                  harness runs itself (ControllerStandIn --address 10.77.0.1 --port 1502)
#   bash stubs/wifi-host.sh down   removes all of it
# Only these two addresses are ever used.
set -e

NS=wctest
PIDFILE=/tmp/wctest-socat.pid

down() {
    if [ -f "$PIDFILE" ]; then
        kill "$(cat "$PIDFILE")" 2>/dev/null || true
        rm -f "$PIDFILE"
    fi
    ip netns del "$NS" 2>/dev/null || true
    ip link del wcveth0 2>/dev/null || true
}

up() {
    down
    ip netns add "$NS"
    ip link add wcveth0 type veth peer name wcveth1
    ip link set wcveth1 netns "$NS"
    ip netns exec "$NS" ip link set wcveth1 address 5c:cf:7f:0a:0b:0c
    ip addr add 10.77.0.1/30 dev wcveth0
    ip netns exec "$NS" ip addr add 10.77.0.2/30 dev wcveth1
    ip link set wcveth0 up
    ip netns exec "$NS" ip link set wcveth1 up
    ip netns exec "$NS" ip link set lo up
    ip netns exec "$NS" socat TCP-LISTEN:502,bind=10.77.0.2,fork,reuseaddr TCP:10.77.0.1:1502 \
        </dev/null >/dev/null 2>&1 &
    echo $! > "$PIDFILE"
}

case "$1" in
    up) up ;;
    down) down ;;
    *) echo "usage: $0 up|down" >&2; exit 2 ;;
esac
