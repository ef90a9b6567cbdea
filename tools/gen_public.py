#!/usr/bin/env python3
"""Writes a values/public.xml that pins every app resource present in src/main/res to the id the committed R.java gives it.

aapt 10 insists that attr is type 0x01 while R.java has anim=0x01 and attr=0x04: attr entries are written with
type byte 01 and anim entries with 04; tools/swap_res_types.py swaps them back after aapt.
usage: gen_public.py R_JAVA RES_DIR OUT_XML
"""
import os, re, sys

def present(res):
    """(type, name) pairs that the resource folder defines."""
    have = set()
    for d in os.listdir(res):
        base = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if base != 'values':
                have.add((base, f.split('.')[0]))
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            for m in re.finditer(r'@\+id/([A-Za-z0-9_]+)', text):
                have.add(('id', m.group(1)))
            if base == 'values':
                for m in re.finditer(r'<(color|string|dimen|style|attr|integer|bool|string-array|integer-array|array|item)\b([^>]*)>', text):
                    tag, attrs = m.group(1), m.group(2)
                    name = re.search(r'\bname="([^"]+)"', attrs)
                    if not name:
                        continue
                    if tag == 'item':
                        t = re.search(r'\btype="([^"]+)"', attrs)
                        if not t:
                            continue
                        tag = t.group(1)
                    tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    have.add((tag, name.group(1).replace('.', '_')))
    return have

def main():
    rjava, res, out = sys.argv[1:4]
    have = present(res)
    swap = {'attr': 0x01, 'anim': 0x04}
    lines, kind = [], None
    for line in open(rjava, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static int (\w+) = (\d+);', line)
        if not m or kind == 'styleable' or (kind, m.group(1)) not in have:
            continue
        value = int(m.group(2))
        if kind in swap:
            value = (value & 0xff00ffff) | (swap[kind] << 16)
        name = m.group(1)
        if kind == 'style':
            name = find_style_name(res, name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as fh:
        fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))

def find_style_name(res, field):
    """The style's own spelling (dots or underscores) for an R field name."""
    for d in os.listdir(res):
        if d.split('-')[0] != 'values':
            continue
        for f in os.listdir(os.path.join(res, d)):
            for m in re.finditer(r'<style\s+name="([^"]+)"', open(os.path.join(res, d, f), encoding='utf-8').read()):
                if m.group(1).replace('.', '_') == field:
                    return m.group(1)
    return field

if __name__ == '__main__':
    main()
