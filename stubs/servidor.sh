#!/usr/bin/env bash
# Stand-in for the repository server: builds the stand-in client (ClienteStub.java) into
# TasyCliente.jar and serves it over HTTP on 127.0.0.1 at /WhebRepositorio/TasyCliente.jar.
# Usage: bash stubs/servidor.sh [port]   (default 8000)
set -e
dir=$(mktemp -d)
javac -d "$dir/classes" "$(dirname "$0")/ClienteStub.java"
mkdir "$dir/WhebRepositorio"
jar --create --file "$dir/WhebRepositorio/TasyCliente.jar" --main-class ClienteStub -C "$dir/classes" .
exec python3 -m http.server "${1:-8000}" --bind 127.0.0.1 --directory "$dir"
