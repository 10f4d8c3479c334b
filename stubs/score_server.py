#!/usr/bin/env python3
"""Stand-in for the game's online score server, which is not available: a plain local HTTP server.

POST /scores with the body "score name" keeps an entry; GET /scores answers every entry kept, one
"score name" line each, best first (equal scores in the order they came). Entries live in memory.
Usage: python3 stubs/score_server.py [port]   (default 8765, on this machine only)
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

entries = []


class ScoreHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        score, _, name = body.partition(" ")
        if not score.isdigit():
            self.answer(400, "expected: score name\n")
            return
        entries.append((int(score), name))
        self.answer(200, "")

    def do_GET(self):
        table = sorted(entries, key=lambda entry: -entry[0])
        self.answer(200, "".join("%d %s\n" % entry for entry in table))

    def answer(self, status, text):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    HTTPServer(("localhost", port), ScoreHandler).serve_forever()
