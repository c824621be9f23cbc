/*
 * Stand-in for the tun2socks executable (libtun2socks.so) that the VPN service runs on its tunnel.
 * It takes the real program's options, receives the tunnel's file descriptor over the unix socket
 * named by --sock-path, as the real program does, and then runs until it is stopped (SIGTERM or
 * SIGINT). It forwards no traffic.
 */
#include <errno.h>
#include <poll.h>
#include <signal.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

static volatile sig_atomic_t stopped = 0;

static void on_signal(int sig) {
    (void) sig;
    stopped = 1;
}

/* Reads one message carrying a descriptor (SCM_RIGHTS); returns it, or -1. */
static int receive_fd(int conn) {
    char byte;
    struct iovec iov = { &byte, 1 };
    char control[CMSG_SPACE(sizeof(int))];
    struct msghdr msg;
    memset(&msg, 0, sizeof(msg));
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = control;
    msg.msg_controllen = sizeof(control);
    if (recvmsg(conn, &msg, 0) <= 0) {
        return -1;
    }
    for (struct cmsghdr *c = CMSG_FIRSTHDR(&msg); c != NULL; c = CMSG_NXTHDR(&msg, c)) {
        if (c->cmsg_level == SOL_SOCKET && c->cmsg_type == SCM_RIGHTS) {
            int fd;
            memcpy(&fd, CMSG_DATA(c), sizeof(int));
            return fd;
        }
    }
    return -1;
}

int main(int argc, char **argv) {
    const char *sock_path = NULL, *netif = "", *socks = "";
    for (int i = 1; i + 1 < argc; i++) {
        if (strcmp(argv[i], "--sock-path") == 0) sock_path = argv[++i];
        else if (strcmp(argv[i], "--netif-ipaddr") == 0) netif = argv[++i];
        else if (strcmp(argv[i], "--socks-server-addr") == 0) socks = argv[++i];
    }

    struct sigaction sa;
    memset(&sa, 0, sizeof(sa));
    sa.sa_handler = on_signal;
    sigaction(SIGTERM, &sa, NULL);
    sigaction(SIGINT, &sa, NULL);

    printf("tun2socks: netif %s, socks server %s\n", netif, socks);
    fflush(stdout);

    int listener = -1, tun_fd = -1;
    if (sock_path != NULL) {
        struct sockaddr_un addr;
        memset(&addr, 0, sizeof(addr));
        addr.sun_family = AF_UNIX;
        strncpy(addr.sun_path, sock_path, sizeof(addr.sun_path) - 1);
        unlink(sock_path);
        listener = socket(AF_UNIX, SOCK_STREAM, 0);
        if (listener < 0 || bind(listener, (struct sockaddr *) &addr, sizeof(addr)) < 0 || listen(listener, 1) < 0) {
            fprintf(stderr, "tun2socks: cannot listen on %s: %s\n", sock_path, strerror(errno));
            return 1;
        }
    }

    while (!stopped) {
        if (listener >= 0 && tun_fd < 0) {
            struct pollfd p = { listener, POLLIN, 0 };
            if (poll(&p, 1, 500) > 0) {
                int conn = accept(listener, NULL, NULL);
                if (conn >= 0) {
                    tun_fd = receive_fd(conn);
                    close(conn);
                    if (tun_fd >= 0) {
                        printf("tun2socks: tunnel descriptor received\n");
                        fflush(stdout);
                    }
                }
            }
        } else {
            pause();
        }
    }

    if (tun_fd >= 0) close(tun_fd);
    if (listener >= 0) {
        close(listener);
        unlink(sock_path);
    }
    printf("tun2socks: stopped\n");
    return 0;
}
