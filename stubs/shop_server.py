#!/usr/bin/env python3
"""Stand-in for the shop server (the real one can't be had here).

A small working replacement: Python 3 standard library only, seed data from seed.json beside this
file, state in memory. It listens on 127.0.0.1:80 and, with TLS, on 127.0.0.1:443 under the six
names the app uses (stubs/hosts maps them to this machine for the test JVM). Calls are routed by
the query's g, m and a whatever the path; form fields come by POST, and a key sent twice counts
with its last value. Login and the WeChat/QQ sign-ins set the PHPSESSID cookie for Domain=.example.

    python3 stubs/shop_server.py STATE_DIR

STATE_DIR receives the server's certificate and truststore.p12 (password changeit) for the test
JVM, and a file named ready once both ports listen.
"""
import http.server
import json
import os
import socketserver
import ssl
import subprocess
import sys
import threading
import time
import urllib.parse
import uuid

HERE = os.path.dirname(os.path.abspath(__file__))
NAMES = ["www.shop-server.example", "www.shop.example", "www.shop-api.example",
         "www.goods-server.example", "www.mall.example", "www.mall-service.example"]
NOT_LOGGED_IN = {"error": 0, "message": "请先登录"}
ROUTES = {("Member", "Public", "telLogin"), ("Member", "Public", "telRegister"),
          ("Member", "Connectqq", "regWXuser"), ("Member", "Connectqq", "regQQuser"),
          ("Appsapi", "", "goodslist"), ("Appsapi", "", "goodssearch"), ("Appsapi", "", "usergoods"),
          ("", "", "shows")} | {("Member", "", a) for a in (
    "userhome", "getshopinfo", "userinfo", "teledituserinfo", "announcement", "goodssearch", "usergoods",
    "appdelgood", "collectgoods", "collectshop", "collectgoodslist", "sharegoodslist", "collectshoplist",
    "delcollectgoods", "delcollectshop", "sharegoods")}


class Shop:
    """The shop's data and the calls that read and change it."""

    def __init__(self, seed):
        self.lock = threading.Lock()
        self.users = seed["users"]
        self.categories = seed["categories"]
        self.goods = seed["goods"]
        self.notices = seed["notices"]
        self.sessions = {}
        self.collected_goods = {}
        self.collected_shops = {}
        self.shared_goods = {}

    def user(self, userid):
        return next((u for u in self.users if u["userid"] == str(userid)), None)

    def goods_of(self, userid, catid=None):
        return [g for g in self.goods
                if g["userid"] == userid and (catid is None or g["catid"] == catid)]

    @staticmethod
    def summary(g):
        return {k: g[k] for k in ("goodsid", "goods_code", "goodsname", "goodsimage", "addtime", "price")}

    def details(self, g):
        d = dict(self.summary(g))
        d["catname"] = next((c["catname"] for c in self.categories if c["catid"] == g["catid"]), "")
        for k in ("sug_price", "goodssize", "goodscolor", "goodsurl", "bname", "goodsimages"):
            d[k] = g[k]
        return d

    def home(self, u):
        category = []
        for c in self.categories:
            if c["userid"] == u["userid"]:
                category.append({"catid": c["catid"], "catname": c["catname"], "shopid": u["shopid"],
                                 "shopname": u["shopname"], "username": u["username"],
                                 "goodsmessage": [self.summary(g) for g in self.goods_of(u["userid"], c["catid"])]})
        return {"index": {"username": u["username"], "shopname": u["shopname"], "shopid": u["shopid"],
                          "goodsmessage": [self.summary(g) for g in self.goods_of(u["userid"])]},
                "category": category}

    def login(self, u):
        sid = uuid.uuid4().hex
        self.sessions[sid] = u["userid"]
        return {"error": 10000, "message": "登录成功", "vip": u["vip"]}, sid

    def sign_in_with(self, key, form):
        openid = form.get("openid", "")
        if not openid:
            return {"error": 10005, "message": "授权失败"}, None
        u = next((u for u in self.users if u.get(key) == openid), None)
        if u is None:
            userid = str(max(int(x["userid"]) for x in self.users) + 1)
            u = {"userid": userid, "username": key[:2] + "_" + openid[:8], "password": "", "telephone": "",
                 "qq_num": "", "weixin_num": "", "shopname": "", "shopid": "", "email": "", "vip": "0",
                 "touxiang": "images/avatar.png", "notice": "1", key: openid}
            self.users.append(u)
        return self.login(u)

    def call(self, route, form, session_user):
        """Answers one call: (reply, new session id or None). Replies are dicts, lists or HTML text."""
        if route not in ROUTES:
            return None, None
        g, m, a = route
        me = self.user(session_user) if session_user else None
        if g == "Member" and not m and me is None and a not in ("getshopinfo", "announcement"):
            return ([] if a.endswith("list") or a == "goodssearch" else NOT_LOGGED_IN), None
        if a == "telLogin":
            name, password = form.get("loginname", ""), form.get("password", "")
            if not name or not password:
                return {"error": 10001, "message": "请输入用户名和密码"}, None
            u = next((u for u in self.users if name in (u["username"], u["telephone"])), None)
            if u is None or u["password"] != password:
                return {"error": 10002, "message": "用户名或密码错误"}, None
            return self.login(u)
        if a == "telRegister":
            name, password = form.get("username", ""), form.get("password", "")
            if not name:
                return {"error": 10003, "message": "用户名不能为空"}, None
            if any(u["username"] == name for u in self.users):
                return {"error": 10004, "message": "用户名已存在"}, None
            if len(password) < 6 or password != form.get("password2", ""):
                return {"error": 10005, "message": "密码长度不足6位或密码不匹配"}, None
            userid = str(max(int(u["userid"]) for u in self.users) + 1)
            self.users.append({"userid": userid, "username": name, "password": password,
                               "telephone": form.get("telephone", ""), "qq_num": form.get("qq_num", ""),
                               "weixin_num": form.get("weixin_num", ""), "shopname": form.get("shopname", ""),
                               "shopid": form.get("shopid", ""), "email": form.get("email", ""), "vip": "0",
                               "touxiang": "images/avatar.png", "notice": "1"})
            return {"error": 10000, "message": "注册成功"}, None
        if a == "regWXuser":
            return self.sign_in_with("wx_openid", form)
        if a == "regQQuser":
            return self.sign_in_with("qq_openid", form)
        if a in ("userhome", "goodslist"):
            u = me if g == "Member" else self.user(form.get("userid"))
            return (self.home(u) if u else {"index": {}, "category": []}), None
        if a == "getshopinfo":
            u = self.user(form.get("id")) or {}
            return {k: u.get(k, "") for k in ("telephone", "qq_num", "weixin_num")}, None
        if a == "userinfo":
            return {k: me[k] for k in ("username", "qq_num", "weixin_num", "shopname", "shopid",
                                       "telephone", "touxiang")}, None
        if a == "teledituserinfo":
            for k in ("shopname", "qq_num", "weixin_num", "shopid", "telephone"):
                if k in form:
                    me[k] = form[k]
            return {"error": 10000, "message": "修改成功"}, None
        if a == "announcement":
            u = self.user(form.get("userid")) if form.get("userid") else me
            notice = u["notice"] if u else "1"
            return {"url": "http://www.shop.example/index.php?a=shows&id=" + notice}, None
        if a == "shows":
            return self.notices.get(form.get("id", ""), "<html><body>没有这条公告</body></html>"), None
        if a == "goodssearch":
            u = me if g == "Member" else self.user(form.get("userid"))
            text = form.get("goodsname", "")
            return [self.details(x) for x in self.goods_of(u["userid"]) if text in x["goodsname"]] if u else [], None
        if a == "usergoods":
            x = next((x for x in self.goods if x["goodsid"] == form.get("goodsid")
                      and (g != "Member" or x["userid"] == me["userid"])), None)
            return (self.details(x) if x else {}), None
        if a == "appdelgood":
            x = next((x for x in self.goods_of(me["userid"]) if x["goodsid"] == form.get("goodsid")), None)
            if x is None:
                return {"error": 2, "message": "没有找到该商品"}, None
            self.goods.remove(x)
            return {"error": 1, "message": "删除成功"}, None
        if a in ("collectgoods", "sharegoods", "delcollectgoods"):
            store = self.shared_goods if a == "sharegoods" else self.collected_goods
            mine = store.setdefault(me["userid"], {})
            goodsid = form.get("goodsid", "")
            if a == "delcollectgoods":
                mine.pop(goodsid, None)
                return {"error": 1, "message": "取消收藏成功"}, None
            if not any(x["goodsid"] == goodsid for x in self.goods):
                return {"error": 2, "message": "没有找到该商品"}, None
            mine[goodsid] = time.strftime("%Y-%m-%d %H:%M")
            return {"error": 1, "message": "分享成功" if a == "sharegoods" else "收藏成功"}, None
        if a in ("collectgoodslist", "sharegoodslist"):
            store = self.shared_goods if a == "sharegoodslist" else self.collected_goods
            ids = store.get(me["userid"], {})
            return [self.summary(x) for x in self.goods if x["goodsid"] in ids], None
        if a in ("collectshop", "delcollectshop"):
            mine = self.collected_shops.setdefault(me["userid"], {})
            userid = form.get("userid", "")
            if a == "delcollectshop":
                mine.pop(userid, None)
                return {"error": 1, "message": "取消收藏成功"}, None
            if self.user(userid) is None:
                return {"error": 2, "message": "没有找到该店铺"}, None
            mine[userid] = time.strftime("%Y-%m-%d %H:%M")
            return {"error": 1, "message": "收藏成功"}, None
        if a == "collectshoplist":
            return [{"userid": u["userid"], "shopname": u["shopname"], "touxiang": u["touxiang"],
                     "collecttime": t} for userid, t in self.collected_shops.get(me["userid"], {}).items()
                    for u in [self.user(userid)] if u], None
        return None, None


class Handler(http.server.BaseHTTPRequestHandler):
    shop = None

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.answer(b"")

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def answer(self, body):
        url = urllib.parse.urlsplit(self.path)
        query = urllib.parse.parse_qsl(url.query, keep_blank_values=True)
        form = dict(query + urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        if "a" not in form:
            return self.file(url.path)
        cookies = dict(c.strip().split("=", 1) for c in (self.headers.get("Cookie") or "").split(";") if "=" in c)
        with self.shop.lock:
            session_user = self.shop.sessions.get(cookies.get("PHPSESSID"))
            reply, sid = self.shop.call((form.get("g", ""), form.get("m", ""), form["a"]), form, session_user)
        if reply is None:
            return self.send(404, "application/json", b'{"error":404,"message":"no such call"}')
        headers = [("Set-Cookie", "PHPSESSID=%s; Domain=.example; Path=/" % sid)] if sid else []
        if isinstance(reply, str):
            return self.send(200, "text/html; charset=utf-8", reply.encode("utf-8"), headers)
        self.send(200, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode("utf-8"), headers)

    def file(self, path):
        name = os.path.normpath(os.path.join(HERE, path.lstrip("/")))
        if not name.startswith(os.path.join(HERE, "images") + os.sep) or not os.path.isfile(name):
            return self.send(404, "text/plain", b"not found")
        with open(name, "rb") as f:
            self.send(200, "image/png", f.read())

    def send(self, status, ctype, data, headers=()):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)


class Server(socketserver.ThreadingMixIn, http.server.HTTPServer):
    daemon_threads = True
    allow_reuse_address = True


def make_certificate(state):
    """A certificate for the six names, and a truststore holding it for the test JVM."""
    cert, key, store = (os.path.join(state, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-keyout", key, "-out", cert, "-subj", "/CN=" + NAMES[1],
                    "-addext", "subjectAltName=" + ",".join("DNS:" + n for n in NAMES)],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "shop", "-file", cert,
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"],
                   check=True, capture_output=True)
    return cert, key


def main():
    state = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target/stub-server")
    os.makedirs(state, exist_ok=True)
    ready = os.path.join(state, "ready")
    if os.path.exists(ready):
        os.remove(ready)
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        Handler.shop = Shop(json.load(f))
    cert, key = make_certificate(state)
    plain = Server(("127.0.0.1", 80), Handler)
    secure = Server(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    open(ready, "w").close()
    plain.serve_forever()


if __name__ == "__main__":
    main()
