#!/bin/sh
# Builds the native stand-ins in stubs/native into the directory given as $1.
set -e
OUT="$1"
HERE="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$OUT"

# tun2socks stand-in: an executable named as the library the VPN service runs.
gcc -O2 -Wall -o "$OUT/libtun2socks.so" "$HERE/native/tun2socks.c"

# aes_whitebox stand-in: the JNI library SecurityUtils loads (AES-CTR through OpenSSL's libcrypto).
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
gcc -O2 -Wall -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$OUT/libaes_whitebox.so" "$HERE/native/aes_whitebox.c" -lcrypto
