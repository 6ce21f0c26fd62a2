#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) at generate-sources, after the AARs were copied to target/aars.
# Maven puts no AAR on a classpath: this unzips each one's classes into target/classes (test-scope
# ones into target/test-classes), then has Debian's aapt compile the app's resources with the
# libraries' into R (target/generated-sources/r) and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
packages=()
for aar in aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=aar/$(basename "$aar" .aar)
  classes=classes
  [ "$scope" = test ] && classes=test-classes
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ]; then
    # aapt1 rejects three aapt2 forms; rewrite them in the unzipped copy.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F app.ap_
