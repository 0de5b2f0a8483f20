#!/usr/bin/env bash
# Makes the API stand-in's key pair and self-signed certificate for localhost, and a trust store
# holding that certificate for the JVM that runs the app. Usage: build/tls.sh PASSWORD
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/tls
[ -f "$D/trust.p12" ] && exit 0
mkdir -p "$D"
keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$D/server.p12" \
    -storepass "$1" -keypass "$1"
keytool -exportcert -alias localhost -keystore "$D/server.p12" -storepass "$1" -file "$D/server.cer"
keytool -importcert -noprompt -alias localhost -file "$D/server.cer" -storetype PKCS12 \
    -keystore "$D/trust.p12" -storepass "$1"
