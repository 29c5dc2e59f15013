// Stand-in for the app's backend (REST + Socket.IO signalling), all state in memory.
const express = require('express');
const http = require('http');
const path = require('path');
const crypto = require('crypto');
const jwt = require('jsonwebtoken');
const { Server } = require('socket.io');

const data = require('./data.json');
const SECRET = process.env.JWT_SECRET || crypto.randomBytes(32).toString('hex');
const PORT = Number(process.env.PORT) || 10100;

const users = new Map(); // _id -> user (with password)
const history = [];
const usedTokens = new Set();
const newId = () => crypto.randomBytes(12).toString('hex');

function view(u, withJwt = true) {
    const { password, JWT, ...rest } = u;
    return withJwt ? { ...rest, JWT } : rest;
}
function userFromJwt(token) {
    try {
        return users.get(jwt.verify(String(token), SECRET, { algorithms: ['HS256'] }).id);
    } catch (e) {
        return undefined;
    }
}
const fail = (res, code, message) => res.status(code).json({ message });

const app = express();
app.use(express.json());
app.use('/videos', express.static(path.join(__dirname, 'videos')));

app.post('/signup', (req, res) => {
    const { name, email, password, country } = req.body || {};
    if (!name || !email || !password || !country) return fail(res, 400, 'name, email, password and country are required');
    if ([...users.values()].some(u => u.email === email)) return fail(res, 409, 'email already registered');
    const _id = newId();
    const u = { _id, name, email, password, gender: null, birthDate: null, country, coin: data.startCoins };
    u.JWT = jwt.sign({ id: _id }, SECRET, { algorithm: 'HS256' });
    users.set(_id, u);
    res.json(view(u));
});

app.post('/login', (req, res) => {
    const u = [...users.values()].find(x => x.email === req.query.email);
    if (!u || u.password !== req.query.password) return fail(res, 401, 'wrong email or password');
    res.json(view(u));
});

app.get('/getUser', (req, res) => {
    const u = users.get(req.query.id);
    if (!u) return fail(res, 404, 'user not found');
    res.json(view(u, false));
});

app.post('/updateGender', (req, res) => {
    const u = users.get(req.query.userid);
    if (!u) return fail(res, 404, 'user not found');
    u.gender = req.query.gender || null;
    u.birthDate = req.query.birthdate || null;
    res.json(view(u));
});

app.get('/getCoinsList', (req, res) => {
    res.json(data.packs.map(({ _id, subId, title, price, coin }) => ({ _id, subId, title, price, coin })));
});

app.post('/getHistoryList', (req, res) => {
    if (!users.has(req.query.userId)) return fail(res, 404, 'user not found');
    res.json(history.filter(h => h.userId === req.query.userId));
});

app.get('/getCountryList', (req, res) => res.json(data.countries));

app.post('/registerPackage', (req, res) => {
    const { token, gemsId, userId } = req.body || {};
    if (!token) return fail(res, 400, 'token is required');
    const pack = data.packs.find(p => p._id === gemsId);
    const u = users.get(userId);
    if (!pack || !u) return fail(res, 404, 'package or user not found');
    if (usedTokens.has(token)) return fail(res, 409, 'purchase already registered');
    usedTokens.add(token);
    u.coin += pack.coin;
    res.json(view(u));
});

app.post('/updateCoin', (req, res) => {
    const u = userFromJwt(req.query.jwt);
    if (!u) return fail(res, 401, 'invalid token');
    const coin = parseInt(req.query.coin, 10);
    if (Number.isNaN(coin)) return fail(res, 400, 'coin must be a number');
    u.coin = coin;
    res.json(view(u));
});

const server = http.createServer(app);
const io = new Server(server);
const sockets = new Map(); // userId -> current socket
let queue = []; // waiting sockets

const accepts = (a, b) => {
    const bu = users.get(b.data.userId) || {};
    return (a.data.country === 'Global' || a.data.country === bu.country)
        && (a.data.gender === 'Both' || a.data.gender === bu.gender);
};
function leave(s) {
    queue = queue.filter(x => x !== s);
    const p = s.data.partner;
    if (p && p.data.partner === s) p.data.partner = null;
    s.data.partner = null;
}
function tryPair(s) {
    const other = queue.find(o => o !== s && o.data.userId !== s.data.userId && accepts(s, o) && accepts(o, s));
    if (!other) return false;
    queue = queue.filter(x => x !== s && x !== other);
    s.data.partner = other;
    other.data.partner = s;
    s.emit('createoffer', { id: other.data.userId });
    return true;
}
function relay(s, event, msg, extra) {
    const to = msg && sockets.get(msg.To);
    if (to) to.emit(event, { ...extra, from: s.data.userId });
}

io.on('connection', socket => {
    const { auth_token, userId } = socket.handshake.query;
    const u = userFromJwt(auth_token);
    if (!u || u._id !== userId) {
        socket.onAny(() => socket.emit('NOAUTH'));
        return;
    }
    Object.assign(socket.data, { userId, country: 'Global', gender: 'Both', partner: null });
    const old = sockets.get(userId);
    if (old) leave(old);
    sockets.set(userId, socket);

    socket.on('setcountry', m => { if (m && m.COUNTRY) socket.data.country = m.COUNTRY; });
    socket.on('setgender', m => { if (m && m.GENDER) socket.data.gender = m.GENDER; });
    socket.on('doconnect', () => {
        leave(socket);
        queue.push(socket);
        if (!tryPair(socket)) socket.emit('NoMatchingFounds');
    });
    socket.on('NoMatchingFoundAgain', () => {
        if (!queue.includes(socket) || socket.data.partner) return;
        if (!tryPair(socket)) socket.emit('nouser', { url: data.videos[crypto.randomInt(data.videos.length)] });
    });
    socket.on('offer', m => relay(socket, 'offer', m, { sdp: m && m.sdp }));
    socket.on('answer', m => relay(socket, 'answer', m, { sdp: m && m.sdp }));
    socket.on('candidate', m => relay(socket, 'candidate', m,
        m && { sdpMid: m.sdpMid, sdpMLineIndex: m.sdpMLineIndex, sdp: m.sdp }));
    socket.on('Leave', m => relay(socket, 'Leave', m, {}));
    socket.on('connected', m => {
        const c = m && users.get(m.To);
        if (!c) return;
        history.push({ _id: newId(), userId, clientId: c._id, name: c.name, gender: c.gender,
            country: c.country, createdAt: new Date().toISOString() });
    });
    socket.on('exit', () => leave(socket));
    socket.on('disconnect', () => {
        leave(socket);
        if (sockets.get(userId) === socket) sockets.delete(userId);
    });
});

server.listen(PORT, '127.0.0.1', () => console.log(`stand-in server on http://127.0.0.1:${PORT}`));
