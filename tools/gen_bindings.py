#!/usr/bin/env python3
"""Generates com.app.flowlauncher.databinding.<Name>Binding from every layout (the Android Gradle plugin's job).

A field per view with android:id (camelCase of the id; an <include> with an id becomes the included layout's
binding); static inflate(LayoutInflater), inflate(LayoutInflater, ViewGroup, boolean), bind(View) and getRoot().
A layout whose root carries android:tag="layout/<name>_0" is a data-binding one: <Name>Binding extends
ViewDataBinding and <Name>BindingImpl(DataBindingComponent, View) is built through DataBindingUtil and the mapper.
Also writes androidx.databinding.DataBinderMapperImpl, which hands the app's mapper to DataBindingUtil.
usage: gen_bindings.py RES_DIR OUT_DIR
"""
import os, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
PKG = 'com.app.flowlauncher'
VIEW_PKGS = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
             'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}

def camel(name, upper=False):
    parts = [p for p in name.split('_') if p]
    s = ''.join(p[0].upper() + p[1:] for p in parts)
    return s if upper else s[0].lower() + s[1:]

def view_class(el):
    tag = el.get('class') if el.tag == 'view' else el.tag
    if '.' in tag:
        return tag
    return '%s.%s' % (VIEW_PKGS.get(tag, 'android.widget'), tag)

def ident(value):
    return value.split('/', 1)[1] if value and value.startswith('@') and '/' in value else None

def fields(root):
    out, seen = [], set()
    def walk(el, is_root):
        rid = ident(el.get(A + 'id'))
        if rid and rid not in seen:
            seen.add(rid)
            if el.tag == 'include':
                out.append((rid, 'include', ident(el.get('layout'))))
            else:
                out.append((rid, 'view', 'ROOT' if is_root else view_class(el)))
        for child in el:
            walk(child, False)
    walk(root, True)
    return out

def write(out_dir, cls, text):
    path = os.path.join(out_dir, *PKG.split('.'), 'databinding', cls + '.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as fh:
        fh.write(text)

def main():
    res, out_dir = sys.argv[1], sys.argv[2]
    layouts = {}
    for d in sorted(os.listdir(res)):
        if d.split('-')[0] == 'layout':
            for f in sorted(os.listdir(os.path.join(res, d))):
                layouts.setdefault(f[:-4], ET.parse(os.path.join(res, d, f)).getroot())
    data = {n for n, r in layouts.items() if r.get(A + 'tag') == 'layout/%s_0' % n}
    for name, root in layouts.items():
        cls = camel(name, True) + 'Binding'
        root_cls = view_class(root)
        fs = []
        for fid, kind, what in fields(root):
            if kind == 'include':
                fs.append((camel(fid), camel(what, True) + 'Binding', fid, what))
            else:
                fs.append((camel(fid), root_cls if what == 'ROOT' else what, fid, None))
        (gen_data if name in data else gen_view)(out_dir, name, cls, root_cls, fs)
    mapper = ('package androidx.databinding;\n\n'
              '/** Generated: the merged mapper that DataBindingUtil asks, holding the app\'s own mapper. */\n'
              'public class DataBinderMapperImpl extends MergedDataBinderMapper {\n'
              '  DataBinderMapperImpl() {\n    addMapper(new %s.DataBinderMapperImpl());\n  }\n}\n' % PKG)
    path = os.path.join(out_dir, 'androidx', 'databinding', 'DataBinderMapperImpl.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write(mapper)

def lookup(f, root_var):
    name, typ, fid, inc = f
    if inc:
        return '%s.bind(%s.findViewById(%s.R.id.%s))' % (typ, root_var, PKG, fid)
    return '(%s) %s.findViewById(%s.R.id.%s)' % (typ, root_var, PKG, fid)

def gen_view(out_dir, name, cls, root_cls, fs):
    decl = ''.join('  @NonNull\n  public final %s %s;\n\n' % (t, n) for n, t, _, _ in fs)
    params = ''.join(', @NonNull %s %s' % (t, n) for n, t, _, _ in fs)
    assigns = ''.join('    this.%s = %s;\n' % (n, n) for n, _, _, _ in fs)
    checks = ''.join('    %s %s = %s;\n    if (%s == null) throw new NullPointerException("Missing required view with ID: %s");\n'
                     % (t, n, lookup(f, 'rootView'), n, fid) for f in fs for n, t, fid, _ in [f])
    args = ''.join(', %s' % n for n, _, _, _ in fs)
    write(out_dir, cls, '''package %(pkg)s.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/** Generated from layout/%(name)s.xml. */
public final class %(cls)s implements ViewBinding {
  @NonNull
  private final %(root)s rootView;

%(decl)s  private %(cls)s(@NonNull %(root)s rootView%(params)s) {
    this.rootView = rootView;
%(assigns)s  }

  @Override
  @NonNull
  public %(root)s getRoot() {
    return rootView;
  }

  @NonNull
  public static %(cls)s inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static %(cls)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(%(pkg)s.R.layout.%(name)s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static %(cls)s bind(@NonNull View rootView) {
%(checks)s    return new %(cls)s((%(root)s) rootView%(args)s);
  }
}
''' % dict(pkg=PKG, name=name, cls=cls, root=root_cls, decl=decl, params=params, assigns=assigns, checks=checks, args=args))

def gen_data(out_dir, name, cls, root_cls, fs):
    decl = ''.join('  @NonNull\n  public final %s %s;\n\n' % (t, n) for n, t, _, _ in fs)
    params = ''.join(', %s %s' % (t, n) for n, t, _, _ in fs)
    assigns = ''.join('    this.%s = %s;\n' % (n, n) for n, _, _, _ in fs)
    args = ''.join(',\n        %s' % lookup(f, 'root') for f in fs)
    write(out_dir, cls, '''package %(pkg)s.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Generated from layout/%(name)s.xml (a data-binding layout). */
public abstract class %(cls)s extends ViewDataBinding {
%(decl)s  protected %(cls)s(Object bindingComponent, View root%(params)s) {
    super(bindingComponent, root, 0);
%(assigns)s  }

  @NonNull
  public static %(cls)s inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static %(cls)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, %(pkg)s.R.layout.%(name)s, parent, attachToParent);
  }

  @NonNull
  public static %(cls)s bind(@NonNull View view) {
    return (%(cls)s) DataBindingUtil.bind(view);
  }
}
''' % dict(pkg=PKG, name=name, cls=cls, decl=decl, params=params, assigns=assigns))
    write(out_dir, cls + 'Impl', '''package %(pkg)s.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

/** Generated from layout/%(name)s.xml: the binding that DataBinderMapperImpl creates. */
public class %(cls)sImpl extends %(cls)s {
  public %(cls)sImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root%(args)s);
  }
}
''' % dict(pkg=PKG, name=name, cls=cls, args=args))

if __name__ == '__main__':
    main()
