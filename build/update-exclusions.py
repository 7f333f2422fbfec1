#!/usr/bin/env python3
"""Rewrites build/excluded-sources.txt: every src/main/java file that does not compile yet.

Starts from the all-files compile (mvn -Pall-files) and keeps out each Kotlin file with an error
(javac's errors there are not final: javac doesn't see the Kotlin classes while Kotlin fails),
then compiles what is left again and again, keeping out the files that still fail, until the
build is clean. Run from the project root; builds in target/exclusions.
"""
import os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build", "excluded-sources.txt")
BUILD = os.path.join(ROOT, "target", "exclusions")
ERROR = re.compile(r"(?:src/main/java|src-included)/(\S+?\.(?:java|kt))(?::\[|: \(|:\d+:\d+: error)")


def compile_errors(all_files):
    # classes left from an earlier round would stand in for files that are now left out
    shutil.rmtree(os.path.join(BUILD, "classes"), ignore_errors=True)
    cmd = ["mvn", "-B", "-q", "-o", "compile", "-Dbuild.dir=" + BUILD]
    if all_files:
        cmd.append("-Pall-files")
    run = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)
    failing = {m.group(1) for line in run.stdout.splitlines()
               if "ERROR" in line or "error:" in line for m in [ERROR.search(line)] if m}
    if run.returncode and not failing and not all_files:
        sys.exit("the build fails outside src/main/java:\n" + run.stdout[-3000:])
    return failing


def write(excluded):
    with open(LIST, "w") as f:
        f.write("".join(p + "\n" for p in sorted(excluded)))


def main():
    excluded = {p for p in compile_errors(all_files=True) if p.endswith(".kt")}
    while True:
        write(excluded)
        failing = compile_errors(all_files=False)
        print(f"excluded {len(excluded)}, failing now {len(failing)}", flush=True)
        if not failing:
            return
        excluded |= failing


if __name__ == "__main__":
    main()
