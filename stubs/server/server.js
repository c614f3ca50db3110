/*
 * Stand-in for the app's backend, which can't be had here: the REST routes the app calls
 * (base_url + route) and its socket.io events, on one port of 127.0.0.1. Users, schedules, the
 * home page and androidVersion come from data.json; changes are kept in memory.
 */
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const PORT = parseInt(process.env.PORT || '3100', 10);
const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

const tokens = new Map();    // userId -> the token of the user's newest login
const watching = new Set();  // userIds that joined a meeting and have not left
const DAY = 24 * 60 * 60 * 1000;

function ok(result) {
  return { result: 'success', data: result };
}

function refuse(code, message) {
  return { result: 'error', data: { code: code, message: message } };
}

function isCurrent(userId, token) {
  return !!token && tokens.get(userId) === token;
}

function userByToken(token) {
  return data.users.find((user) => isCurrent(user._id, token));
}

function daysLeft(user) {
  return Math.max(0, Math.ceil((Date.parse(user.subscriptionEnds) - Date.now()) / DAY));
}

const routes = {
  login(body) {
    const user = data.users.find((u) => u.userName === body.userName && u.password === body.password);
    if (!user) {
      return refuse(401, 'Wrong user name or password');
    }
    const token = crypto.randomBytes(16).toString('hex');
    tokens.set(user._id, token);
    // Every device of this user checks its token again; only this login's token is current now.
    io.to('user:' + user._id).emit('loginUser');
    return ok({
      _id: user._id, name: user.name, userType: user.userType, token: token,
      subscriptionDays: String(daysLeft(user)),
    });
  },

  checkToken(body) {
    return isCurrent(body.userId, body.token) ? ok({ _id: body.userId }) : refuse(400, 'Your session has expired');
  },

  getSech(body) {
    return userByToken(body.token) ? ok({ upcomingList: data.schedules }) : refuse(400, 'Your session has expired');
  },

  getSetting() {
    return ok({ androidVersion: data.androidVersion });
  },

  home() {
    return ok({ html: data.home });
  },

  changePassword(body) {
    const user = data.users.find((u) => u._id === body.userId);
    if (!user || !isCurrent(user._id, body.token)) {
      return refuse(400, 'Your session has expired');
    }
    if (user.password !== body.oldPassword) {
      return refuse(401, 'Old password is wrong');
    }
    user.password = body.newPassword;
    return ok({ _id: user._id, message: 'Password changed successfully' });
  },

  // The operator's action: {scheduleId, isLive} sets a schedule live or not, {html} sets the
  // home page. The reply tells who is watching.
  operator(body) {
    if (body.scheduleId !== undefined) {
      const schedule = data.schedules.find((s) => s._id === body.scheduleId);
      if (!schedule) {
        return refuse(404, 'No such schedule');
      }
      const wasLive = schedule.isLive;
      schedule.isLive = !!body.isLive;
      if (wasLive && !schedule.isLive) {
        io.emit('noVideo', { isLive: false, scheduleId: schedule._id });
      }
    }
    if (body.html !== undefined) {
      data.home = body.html;
      io.emit('refreshHome');
    }
    return ok({ watching: Array.from(watching) });
  },
};

const server = http.createServer((req, res) => {
  const route = routes[req.url.replace(/^\/+/, '').split('?')[0]];
  if (!route) {
    res.writeHead(404);
    res.end();
    return;
  }
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    let reply;
    try {
      reply = route(body ? JSON.parse(body) : {});
    } catch (e) {
      reply = refuse(422, 'The request could not be read');
    }
    console.log(req.method, req.url, reply.result);
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(reply));
  });
});

const io = require('socket.io')(server);

function payload(message) {
  return typeof message === 'string' ? JSON.parse(message) : message || {};
}

io.on('connection', (socket) => {
  socket.on('login', (message) => {
    const request = payload(message);
    if (isCurrent(request._id, request.token)) {
      socket.join('user:' + request._id);
    }
  });
  socket.on('join', (message) => {
    const request = payload(message);
    if (isCurrent(request.userId, request.token)) {
      watching.add(request.userId);
    }
  });
  socket.on('leave', (message) => {
    watching.delete(payload(message).userId);
  });
});

server.listen(PORT, '127.0.0.1', () => {
  console.log('stand-in server listening on http://127.0.0.1:' + PORT);
});
