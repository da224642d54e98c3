#!/usr/bin/env python3
# Stand-in for the template-pack server: makes the sample pack for each template
# in templates.json and serves it on localhost at the port its epUrl names.
import functools, http.server, json, os, shutil, subprocess, sys, tempfile
from urllib.parse import urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
TEMPLATES = os.path.join(HERE, "../../src/main/assets/templates.json")
FADE = """uniform float progress;
vec4 getFromColor(vec2 uv);
vec4 getToColor(vec2 uv);
vec4 transition(vec2 uv) {
    return mix(getFromColor(uv), getToColor(uv), progress);
}
"""


def ffmpeg(*args):
    subprocess.run(["ffmpeg", "-y", "-loglevel", "error", *args], check=True)


def key(t):
    # The server cannot see the phone's media library, so the media count is 0.
    s = t["id"] + t["shortCode"] + "0"
    return "".join(chr(ord(c) ^ len(s)) for c in s)


def build(t, root):
    w, h = t["virkerResolution"].split("x")
    b = tempfile.mkdtemp(prefix="pack-")
    for d in ("video", "audio", "image", "transition"):
        os.makedirs(os.path.join(b, "resources", d))
    config = {
        "effect": [
            {"type": "image", "position": "FULL", "zIndex": 3,
             "source": {"filePath": "resources/image/frame.png"}},
            {"type": "foreground", "position": "0,0;360,120", "zIndex": 1,
             "source": {"filePath": "resources/image/frame.png"}},
            {"type": "font", "position": "20,40;320,60", "zIndex": 2,
             "font": {"text": t.get("name", "City Lights"), "editable": True}}],
        "audio": [{"source": {"filePath": "resources/audio/music.m4a"}}],
        "transition": [{"position": 1, "duration": 500,
                        "source": {"filePath": "resources/transition/fade.glsl"}}]}
    with open(os.path.join(b, "config.v1.json"), "w") as f:
        f.write(json.dumps(config))
    with open(os.path.join(b, "visual.json"), "w") as f:
        f.write(json.dumps([{"type": "brightness", "zIndex": 2}, {"type": "vignette", "zIndex": 1}]))
    with open(os.path.join(b, "resources/transition/fade.glsl"), "w") as f:
        f.write(FADE)
    intro = os.path.join(b, "resources/video/intro.mp4")
    ffmpeg("-f", "lavfi", "-i", f"testsrc2=size={w}x{h}:rate=30", "-t", "3",
           "-pix_fmt", "yuv420p", "-c:v", "libx264", intro)
    ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:a", "aac",
           os.path.join(b, "resources/audio/music.m4a"))
    ffmpeg("-f", "lavfi", "-i", f"color=c=0x1E88E5:s={w}x{h}", "-frames:v", "1",
           os.path.join(b, "resources/image/frame.png"))
    for slot in t.get("fastHolder", []):
        p = slot.get("source", {}).get("filePath")
        if p and not os.path.exists(os.path.join(b, p)):
            os.makedirs(os.path.dirname(os.path.join(b, p)), exist_ok=True)
            shutil.copy(intro, os.path.join(b, p))
    z = os.path.join(root, urlparse(t["epUrl"]).path.lstrip("/"))
    os.makedirs(os.path.dirname(z), exist_ok=True)
    if os.path.exists(z):
        os.remove(z)
    k = key(t)
    subprocess.run(["zip", "-q", "-r", "-P", k, z, "."], cwd=b, check=True)
    shutil.rmtree(b)
    print(z, k)


def main():
    with open(TEMPLATES) as f:
        templates = json.load(f)
    root = tempfile.mkdtemp(prefix="template-server-")
    for t in templates:
        build(t, root)
    if "--build-only" in sys.argv:
        return
    port = urlparse(templates[0]["epUrl"]).port or 80
    handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=root)
    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), handler)
    print(f"serving {root} on http://localhost:{port}/")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
