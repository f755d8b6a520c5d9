#!/usr/bin/env bash
# Starts TheBanisher on the server stand-in: builds what is missing, starts the library server stand-in, puts
# TheBanisher.jar into <folder>/plugins (default server/) and hands the terminal to the server's console.
# A second run keeps the folder as it is. The library server's port: LIBRARY_PORT (default 8443).
set -e
cd "$(dirname "$0")"
root=$PWD
folder=${1:-server}
port=${LIBRARY_PORT:-8443}
store=$root/stubs/library-server/target/localhost.p12
for file in target/TheBanisher.jar stubs/bukkit/target/bukkit.jar stubs/library-server/target/library-server.jar stubs/syntax-helper/target/SyntaxHelper.jar stubs/highlight-library/target/HighlightLibrary.jar "$store"; do
  [ -f "$file" ] || { mvn -q -B package -DskipTests; break; }
done
java -Dlibrary.port="$port" -Dlibrary.keystore="$store" -jar stubs/library-server/target/library-server.jar \
  stubs/library-server/data stubs/syntax-helper/target/SyntaxHelper.jar stubs/highlight-library/target/HighlightLibrary.jar &
library_server=$!
trap 'kill $library_server; wait $library_server || :' EXIT
for i in $(seq 50); do (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null && break; sleep 0.2; done
mkdir -p "$folder/plugins"
cp target/TheBanisher.jar "$folder/plugins/"
cd "$folder"
java -Djavax.net.ssl.trustStore="$store" -Djavax.net.ssl.trustStorePassword=changeit \
  -Dlibraries.versions_url="https://localhost:$port/versions" -Dlibraries.links_url="https://localhost:$port/links" \
  -Dhighlight.update_url="https://localhost:$port/update" -Djava.util.logging.SimpleFormatter.format='[%3$s] %5$s%n' \
  -cp "$root/stubs/bukkit/target/bukkit.jar:$root/stubs/bukkit/target/lib/*" org.bukkit.Server
