#!/usr/bin/env python3
"""Stand-in for the devices outside this program: a KBI-01 network interface (TCP on 127.0.0.1)
and a serial RS485 line (a pty linked at a given path), with buffered power supplies on each bus.

The supplies of a bus are listed in a text file, read again for each request, one line each:
    address type_code error_bits serial_nr cpu_id        (# starts a comment)
Protocol: the program writes a bus address and a newline; the answer is one line, the index
table of the supply at that address (type code, error bits, serial number, cpu id), or an empty
line when nothing answers at that address.

    python3 stubs/kbbus.py --tcp 9008 stubs/kbi01.txt --pty /tmp/ttyKB0 stubs/uart.txt
"""
import argparse, os, signal, socketserver, sys, threading, tty


def answer(bus_file, request):
    """The index table of the supply at the requested address, as a line."""
    try:
        address = int(request)
        with open(bus_file) as f:
            for line in f:
                fields = line.split('#')[0].split()
                if fields and int(fields[0]) == address:
                    return ' '.join(fields[1:]) + '\n'
    except (ValueError, OSError):
        pass
    return '\n'


def serve_tcp(port, bus_file):
    class Handler(socketserver.StreamRequestHandler):
        def handle(self):
            for line in self.rfile:
                self.wfile.write(answer(bus_file, line.decode(errors='replace')).encode())

    socketserver.ThreadingTCPServer.allow_reuse_address = True
    server = socketserver.ThreadingTCPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    threading.Thread(target=server.serve_forever, daemon=True).start()


def serve_pty(path, bus_file):
    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.lexists(path):
        os.remove(path)
    os.symlink(os.ttyname(slave), path)

    def loop():
        buffer = b''
        while True:
            buffer += os.read(master, 1024)
            while b'\n' in buffer:
                line, buffer = buffer.split(b'\n', 1)
                os.write(master, answer(bus_file, line.decode(errors='replace')).encode())

    threading.Thread(target=loop, daemon=True).start()


def main():
    parser = argparse.ArgumentParser(description='KBI-01 and serial RS485 bus stand-in')
    parser.add_argument('--tcp', nargs=2, action='append', default=[], metavar=('PORT', 'BUS_FILE'))
    parser.add_argument('--pty', nargs=2, action='append', default=[], metavar=('PATH', 'BUS_FILE'))
    args = parser.parse_args()
    for port, bus_file in args.tcp:
        serve_tcp(int(port), bus_file)
    for path, bus_file in args.pty:
        serve_pty(path, bus_file)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
    finally:
        for path, _ in args.pty:
            os.remove(path)


if __name__ == '__main__':
    main()
