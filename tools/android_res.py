#!/usr/bin/env python3
"""Android build step for Maven without the Android SDK (run by exec-maven-plugin).

  android_res.py BASEDIR TARGETDIR EXCLUDED
  - links src/main/java (less the EXCLUDED globs, one a line) and stubs/lib into TARGET/src-main
  - AAR lists: TARGET/aars-main.txt, TARGET/aars-test.txt (maven-dependency-plugin build-classpath)
  - unpacks classes.jar (+ libs/*.jar) of every AAR into TARGET/classes
  - copies each AAR's res/ into TARGET/aars/<name>/res, rewritten so that aapt v1 (Android 10,
    framework API 29) accepts it, then runs aapt -> R.java for the app and every library
    package, and the resource apk TARGET/android/resources.ap_
  - writes TARGET/test-classes/com/android/tools/test_config.properties for Robolectric
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

BASE, TARGET = sys.argv[1], sys.argv[2]
EXCLUDED = [l.strip() for l in (sys.argv[3] if len(sys.argv) > 3 else "").splitlines() if l.strip()]
FRAMEWORK = os.environ.get("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")
MAX_API = 29                      # API level of framework-res.apk
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
AARS, GEN, OUT = (os.path.join(TARGET, d) for d in ("aars", "generated-sources/r", "android"))
# packages whose R the code or the libraries name, beside the AAR packages
EXTRA_R = ["org.litepal", "com.m7.imkfsdk", "com.moor.imkf", "com.bytedance.sdk.openadsdk", "butterknife", "com.umeng.commonsdk"]

for tool, hint in ((shutil.which("aapt"), "aapt"), (os.path.isfile(FRAMEWORK) or None, FRAMEWORK)):
    if not tool:
        sys.exit(f"missing {hint}: apt-get install -y aapt android-framework-res")


def excluded(rel):
    return any(fnmatch.fnmatchcase(rel, g) if "**" in g else
               fnmatch.fnmatchcase(rel, g) and rel.count("/") == g.count("/") for g in EXCLUDED)


def link_sources():
    dst_root = os.path.join(TARGET, "src-main")
    shutil.rmtree(dst_root, ignore_errors=True)
    for root, skip in ((os.path.join(BASE, "src/main/java"), True), (os.path.join(BASE, "stubs/lib"), False)):
        for d, _, files in os.walk(root):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), root)
                if skip and excluded(rel):
                    continue
                os.makedirs(os.path.join(dst_root, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(d, f), os.path.join(dst_root, rel))


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+):", dump))


KNOWN = framework_attrs()
QUAL_V = re.compile(r"-v(\d+)(?:$|-)")
RENAMED = set()
ANY = "reference|string|integer|boolean|color|float|dimension|fraction"


def fix_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', text)

    def styleable_attr(m):
        if m.group(1) in KNOWN:
            return m.group(0)
        RENAMED.add(m.group(1))
        return f'<attr name="android_{m.group(1)}"/>'
    text = re.sub(r"<attr\s+name=\"android:(\w+)\"\s*/>", styleable_attr, text)
    return re.sub(r"<item\s+name=\"android:(\w+)\"[^>]*>[^<]*</item>",
                  lambda m: m.group(0) if m.group(1) in KNOWN else "", text)


def fix_xml(text):
    text = re.sub(r'"@id/', '"@+id/', text)
    return re.sub(r"\s+android:(\w+)=\"[^\"]*\"", lambda m: m.group(0) if m.group(1) in KNOWN else "", text)


def copy_res(src, dst):
    """Copy a res/ folder, skipping -vNN (NN > 29) folders and rewriting what aapt v1 rejects."""
    RENAMED.clear()
    for d in sorted(os.listdir(src)):
        m = QUAL_V.search(d)
        if m and int(m.group(1)) > MAX_API:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if f.endswith(".xml"):
                text = open(s, encoding="utf-8").read()
                text = fix_values(text) if d.startswith("values") else fix_xml(text)
                open(t, "w", encoding="utf-8").write(text)
            else:
                shutil.copyfile(s, t)
    if RENAMED:
        with open(os.path.join(dst, "values", "aapt1_compat_attrs.xml"), "w") as f:
            f.write("<resources>\n" + "".join(f'  <attr name="android_{a}" format="{ANY}"/>\n'
                                              for a in sorted(RENAMED)) + "</resources>\n")


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    d = os.path.join(AARS, name)
    if not os.path.exists(os.path.join(d, ".done")):
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(os.path.join(d, "aar"))
        if os.path.isdir(os.path.join(d, "aar", "res")):
            copy_res(os.path.join(d, "aar", "res"), os.path.join(d, "res"))
        open(os.path.join(d, ".done"), "w").close()
    jars = [os.path.join(d, "aar", "classes.jar")]
    libs = os.path.join(d, "aar", "libs")
    jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else []
    for j in filter(os.path.isfile, jars):   # kotlin_module files stay: Kotlin needs them for top-level members
        with zipfile.ZipFile(j) as z:
            z.extractall(classes_dir, [n for n in z.namelist()
                                       if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    return d


def read_list(f):
    return [p for p in open(os.path.join(TARGET, f)).read().strip().split(os.pathsep) if p]


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


for p in (AARS, GEN, OUT, os.path.join(TARGET, "classes"), os.path.join(TARGET, "test-classes/com/android/tools")):
    os.makedirs(p, exist_ok=True)
link_sources()

main = read_list("aars-main.txt")
app_res = os.path.join(OUT, "app-res")
shutil.rmtree(app_res, ignore_errors=True)
copy_res(os.path.join(BASE, "src/main/res"), app_res)
res_args, asset_args, pkgs = ["-S", app_res], [], []
if os.path.isdir(os.path.join(BASE, "src/main/assets")):
    asset_args += ["-A", os.path.join(BASE, "src/main/assets")]
for aar in main:                       # Maven order: a dependent comes before its dependencies
    d = unpack(aar, os.path.join(TARGET, "classes"))
    if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
        res_args += ["-S", os.path.join(d, "res")]
    if os.path.isdir(os.path.join(d, "aar", "assets")):
        asset_args += ["-A", os.path.join(d, "aar", "assets")]
    pkg = package_of(os.path.join(d, "aar", "AndroidManifest.xml"))
    if pkg and pkg not in pkgs:
        pkgs.append(pkg)
for aar in read_list("aars-test.txt"):   # test-only AARs (androidx.test:monitor): classes only
    if aar not in main:
        unpack(aar, os.path.join(TARGET, "classes"))

pkgs += [p for p in EXTRA_R if p not in pkgs]
stamp = os.path.join(OUT, "inputs.txt")
inputs = "\n".join(res_args + asset_args + pkgs) + "\n" + "\n".join(
    f"{os.path.join(r, f)} {os.path.getmtime(os.path.join(r, f))}"
    for top in [MANIFEST, os.path.join(BASE, "src/main/res"), os.path.join(BASE, "src/main/assets")]
    for r, _, fs in (os.walk(top) if os.path.isdir(top) else [(os.path.dirname(top), 0, [os.path.basename(top)])])
    for f in fs)
if not (os.path.exists(stamp) and open(stamp).read() == inputs and os.path.exists(os.path.join(OUT, "resources.ap_"))):
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           *res_args, *asset_args, "--extra-packages", ":".join(pkgs),
           "-J", GEN, "-F", os.path.join(OUT, "resources.ap_")]
    print(f"aapt: {len(res_args) // 2} res folders, R.java for {1 + len(pkgs)} packages", flush=True)
    subprocess.run(cmd, check=True)
    open(stamp, "w").write(inputs)

with open(os.path.join(TARGET, "test-classes/com/android/tools/test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={MANIFEST}\n"
            f"android_resource_apk={os.path.join(OUT, 'resources.ap_')}\n"
            f"android_custom_package={package_of(MANIFEST)}\n")
