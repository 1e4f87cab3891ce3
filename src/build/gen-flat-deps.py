#!/usr/bin/env python3
"""Flatten an Android dependency tree for Maven.
Gradle-published POMs omit <type>aar</type>, so Maven cannot resolve AAR libraries transitively.
This collects the tree with Maven (POMs only), pins versions so that every range/conflict resolves
and every library family (androidx.lifecycle ...) is on one version, then writes every artifact as a
direct dependency with its real type (from the POM packaging) and <exclusions>*</exclusions>.
usage: gen-flat-deps.py deps.seed out.xml     (needs mvn; network for the first run)"""
import os, re, subprocess, sys, tempfile, urllib.request
REPO = 'https://repo.maven.apache.org/maven2'
M2 = os.path.expanduser('~/.m2/repository')
seed, out = sys.argv[1], sys.argv[2]
sect, seeds, boms, fam, excl = 'deps', [], [], {}, []
for l in open(seed):
    l = l.split('#')[0].strip()
    if not l: continue
    if l.startswith('['): sect = l.strip('[]'); continue
    if sect == 'deps': seeds.append(l.split(':'))
    elif sect == 'bom': boms.append(l.split(':'))
    elif sect == 'family': k, v = l.split('='); fam[k] = v
    elif sect == 'exclude': excl.append(l)
def vkey(v): return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in re.split(r'[.-]', v)]
_served = {}
def served(g, a):
    if (g, a) not in _served:
        try: x = urllib.request.urlopen(f"{REPO}/{g.replace('.', '/')}/{a}/maven-metadata.xml", timeout=30).read().decode()
        except Exception: x = ''
        _served[g, a] = re.findall(r'<version>([^<]*)</version>', x)
    return _served[g, a]
def family(g, a):
    for k, v in fam.items():
        if k == g or (':' in k and f'{g}:{a}'.startswith(k)): return v
def choose(g, a, want):
    vs = served(g, a)
    f = family(g, a)
    if f and f in vs: return f
    if want in vs: return want
    st = [v for v in vs if not re.search(r'(?i)alpha|beta|rc|dev|M\d', v)] or vs
    ge = [v for v in st if vkey(v) >= vkey(want)]
    return min(ge, key=vkey) if ge else (max(st, key=vkey) if st else None)
def dep(g, a, v, t='jar', extra=''):
    return f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>' + \
           ('' if t == 'jar' else f'<type>{t}</type>') + extra + '</dependency>'
pins = {}
work = tempfile.mkdtemp(prefix='flatdeps')
def write_pom():
    dm = [dep(g, a, v, 'pom', '<scope>import</scope>') for g, a, v in boms]
    for (g, a), v in sorted(pins.items()): dm += [dep(g, a, v), dep(g, a, v, 'aar')]
    ds = [dep(*(s + ['jar'])[:4]) for s in seeds]
    open(f'{work}/pom.xml', 'w').write(f'''<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<dependencyManagement><dependencies>{''.join(dm)}</dependencies></dependencyManagement><dependencies>{''.join(ds)}</dependencies></project>''')
def collect():
    r = subprocess.run(['mvn', '-B', '-q', '-f', f'{work}/pom.xml', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree',
                        '-Dverbose=true', f'-DoutputFile={work}/tree.txt'], capture_output=True, text=True)
    if r.returncode == 0: return None
    e = [l[l.find('[ERROR]'):] for l in (r.stdout + r.stderr).splitlines() if '[ERROR] Failed' in l]
    return e[0] if e else (r.stdout + r.stderr)[-3000:]
for it in range(200):
    write_pom()
    err = collect()
    if err is None:
        arts, wins = {}, {}   # every version requested anywhere in the tree (verbose), and the winner
        for l in open(f'{work}/tree.txt'):
            body = re.sub(r'^[|+\\ -]*', '', l.strip())
            p = body.lstrip('(').split(':')
            if len(p) < 5 or p[0].startswith(tuple(excl)) or f'{p[0]}:{p[1]}' in excl or p[0] == 'x': continue
            vs = arts.setdefault((p[0], p[1]), set())
            vs.add(p[3]); vs.update(v.strip('[]()') for v in re.findall(r'managed from ([^;) ]+)', body))
            if not body.startswith('('): wins[p[0], p[1]] = p[3]
        changed = False
        for (g, a), vs in arts.items():           # Gradle-like: highest requested version; one version per family
            want = choose(g, a, max(vs, key=vkey)) or max(vs, key=vkey)
            if wins.get((g, a)) != want and pins.get((g, a)) != want: pins[g, a] = want; changed = True
        arts = {k: v for k, v in arts.items() if k in wins}
        if not changed: break
        continue
    new = {}
    m = re.search(r'version conflict among \[(.*)\] -> \[Help', err)
    if m:
        for ch in re.split(r', (?=[\w.\-]+:[\w.\-]+:(?:jar|aar):)', m.group(1)):
            g, a, t, v = ch.split(' -> ')[-1].strip().split(':')[:4]
            v = v.strip('[]()').split(',')[0]
            new.setdefault((g, a), []).append(v)
        new = {k: choose(*k, max(v, key=vkey)) for k, v in new.items()}
    for pat in (r'No versions available for ([\w.\-]+):([\w.\-]+):\w+:[\[(]([^\],)]+)',
                r'(?:Could not find artifact|Failure to find) ([\w.\-]+):([\w.\-]+):pom:([\w.\-]+)'):
        m = re.search(pat, err)
        if m: g, a, v = m.groups(); new[g, a] = choose(g, a, v)
    new = {k: v for k, v in new.items() if pins.get(k) != v}
    if not new or None in new.values(): sys.exit('cannot fix automatically:\n' + err)
    for k, v in new.items(): print('pin', ':'.join(k), v, file=sys.stderr); pins[k] = v
else: sys.exit('no fixpoint')
def packaging(g, a, v):
    f = f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    try: x = open(f).read() if os.path.exists(f) else urllib.request.urlopen(f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom").read().decode()
    except Exception as e: sys.exit(f'no POM for {g}:{a}:{v}: {e}')
    m = re.search(r'<packaging>([^<]+)</packaging>', x)
    return {'bundle': 'jar'}.get(m.group(1), m.group(1)) if m else 'jar'
lines = []
for (g, a), vs in sorted(arts.items()):
    v = wins[g, a]; t = packaging(g, a, v)
    if t == 'pom': continue                          # KMP root without classes (e.g. kotlinx-coroutines-core)
    lines.append('    ' + dep(g, a, v, t, '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'))
open(out, 'w').write('\n'.join(lines) + '\n')
print(f'{len(lines)} dependencies ({sum("<type>aar" in l for l in lines)} aar) -> {out}', file=sys.stderr)
