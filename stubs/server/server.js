// Stand-in for the app's backend, not the real service: a small HTTPS server with no npm
// packages. Its data is seeded from seed.json beside it and kept in memory, and every answer is
// computed from that state and the request. It makes a self-signed certificate for the five host
// names the app calls at start-up (openssl), and a trust store from it (keytool) for the test JVM.
//
//   node stubs/server/server.js        listens on 127.0.0.1:443 (STUB_PORT changes the port)
'use strict';
const https = require('https');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const querystring = require('querystring');
const { execFileSync } = require('child_process');

const HOSTS = ['www.jobportal.example', 'www.jobboard.example', 'www.jobsite.example',
  'www.careerhub.example', 'www.recruitsite.example'];
const MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];
const TLS_DIR = path.join(__dirname, 'tls');
const FILES_DIR = path.join(__dirname, 'files');

function makeCertificate() {
  fs.mkdirSync(TLS_DIR, { recursive: true });
  const key = path.join(TLS_DIR, 'key.pem');
  const cert = path.join(TLS_DIR, 'cert.pem');
  const store = path.join(TLS_DIR, 'truststore.p12');
  execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert,
    '-days', '365', '-subj', '/CN=' + HOSTS[0], '-addext',
    'subjectAltName=' + HOSTS.map((h) => 'DNS:' + h).join(',')], { stdio: 'ignore' });
  fs.rmSync(store, { force: true });
  execFileSync('keytool', ['-importcert', '-noprompt', '-alias', 'stub', '-file', cert, '-keystore', store,
    '-storetype', 'PKCS12', '-storepass', 'changeit'], { stdio: 'ignore' });
  return { key: fs.readFileSync(key), cert: fs.readFileSync(cert) };
}

const state = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const sessions = new Map(); // token -> candidate, or null for a visitor
let lastId = 1000;

const nextId = () => String(++lastId);
const today = () => new Date().toISOString().slice(0, 10);
const ok = (msg, data) => ({ response_status: 'success', response_msg: msg, response_data: data === undefined ? {} : data });
const fail = (msg) => ({ response_status: 'error', response_msg: msg, response_data: {} });
const findEmail = (email) => state.candidates.find((c) => c.email_address.toLowerCase() === String(email || '').toLowerCase());
const findJob = (id) => state.jobs.find((j) => j.id === String(id));

function newCandidate(body) {
  const candidate = {
    id: nextId(), first_name: body.first_name || '', last_name: body.last_name || '',
    email_address: body.email_address, password: body.password || null, skills: [], educations: [],
    experience: [], cover_letters: [], saved: [], applied: [], alerts: [],
  };
  state.candidates.push(candidate);
  return candidate;
}

function session(candidate) {
  const token = crypto.randomBytes(16).toString('hex');
  sessions.set(token, candidate);
  return { user_id: candidate.id, token, first_name: candidate.first_name, last_name: candidate.last_name,
    email_address: candidate.email_address };
}

function jobRow(job, entry) {
  return { job_id: job.id, title: job.title, company_name: job.company_name, location: job.location,
    logo: job.logo, profile_image: job.profile_image, date: entry.date };
}

function monthYear(month, year) {
  return { month: MONTHS[Number(month) - 1] || '', year: String(year) };
}

function experienceRow(e) {
  return { id: e.id, industry: e.industry, functional_area: e.functional_area, role: e.role,
    company_name: e.company_name, designation: e.designation, job_profile: e.job_profile,
    duration_from: monthYear(e.from_month, e.from_year), duration_to: monthYear(e.to_month, e.to_year) };
}

// Fills an education entry from the course and specialization ids; the refusal when they don't
// exist, leaving the entry as it was.
function education(entry, body) {
  const course = state.courses.find((c) => c.id === String(body.course_id));
  const special = course && course.specialization.find((s) => s.id === String(body.specialization_id));
  if (!course || (body.specialization_id && !special)) return fail('Please choose a valid course.');
  Object.assign(entry, { course_id: course.id, course_name: course.name,
    specialization_id: special ? special.id : '', specialization: special ? special.name : 'Not Available',
    university: body.university || '', passed_in: String(body.year || '') });
  return null;
}

// Updates or removes the entry of list whose id is body.id; update answers a refusal, or nothing.
function change(list, body, what, update) {
  const index = list.findIndex((e) => e.id === String(body.id));
  if (index < 0) return fail(what + ' not found.');
  if (!update) {
    list.splice(index, 1);
    return ok(what + ' deleted successfully.');
  }
  return update(list[index]) || ok(what + ' updated successfully.');
}

const EXPERIENCE_FIELDS = ['industry', 'functional_area', 'role', 'company_name', 'designation', 'from_month',
  'from_year', 'to_month', 'to_year', 'job_profile'];
const pick = (body, fields) => Object.fromEntries(fields.map((f) => [f, body[f] === undefined ? '' : String(body[f])]));

// Calls without a token. The rest take the token header: candidates' calls need a candidate's
// token, visitors may also call jobdetail and contactUs.
const open = {
  'apps/candidates/login': (body) => {
    const candidate = findEmail(body.email_address);
    if (!candidate || candidate.password === null || candidate.password !== body.password) {
      return fail('Invalid email or password.');
    }
    return ok('Login successful.', session(candidate));
  },
  'apps/candidates/signup': (body) => {
    if (findEmail(body.email_address)) return fail('Email address is already registered.');
    if (!body.email_address || !body.password) return fail('Email address and password are required.');
    return ok('Registration successful.', session(newCandidate(body)));
  },
  'apps/candidates/socialLogin': (body) => {
    if (!body.email_address) return fail('Email address is required.');
    let candidate = findEmail(body.email_address);
    const created = !candidate;
    if (created) candidate = newCandidate(Object.assign({}, body, { password: null }));
    if (body.facebook_user_id) candidate.facebook_user_id = body.facebook_user_id;
    if (body.linkedin_id) candidate.linkedin_id = body.linkedin_id;
    return ok(created ? 'Registration successful.' : 'Login successful.', session(candidate));
  },
  'apps/candidates/forgotPassword': (body) => (findEmail(body.email_address)
    ? ok('A link to reset your password has been sent to ' + body.email_address + '.')
    : fail('Email address is not registered.')),
  'apps/users/getvisitortoken': () => {
    const token = crypto.randomBytes(16).toString('hex');
    sessions.set(token, null);
    return ok('Visitor token created.', { token });
  },
};

const visitor = {
  'apps/candidates/jobdetail': (body, me) => {
    const job = findJob(body.id);
    if (!job) return fail('Job not found.');
    job.view_count += 1;
    const is = (list) => (me && list.some((e) => e.job_id === job.id) ? '1' : '0');
    const { id, skills, ...detail } = job;
    return ok('Job detail.', Object.assign(detail, {
      view_count: String(job.view_count), skills_array: skills.map((name) => ({ name })),
      coverletter: me ? me.cover_letters : [], is_applied: is(me ? me.applied : []), is_saved: is(me ? me.saved : []),
    }));
  },
  'apps/candidates/contactUs': (body) => {
    if (!body.name || !body.email || !body.subject || !body.message) return fail('All fields are required.');
    state.messages.push(pick(body, ['name', 'email', 'subject', 'message']));
    return ok('Thank you for contacting us. We will get back to you soon.');
  },
};

const candidate = {
  'apps/candidates/getsavejoblist': (body, me) => ok('Saved jobs.',
    me.saved.map((s) => Object.assign({ id: s.id }, jobRow(findJob(s.job_id), s)))),
  'apps/candidates/getapplyjoblist': (body, me) => ok('Applied jobs.',
    me.applied.map((a) => jobRow(findJob(a.job_id), a))),
  'apps/candidates/deletesavedjob': (body, me) => {
    const index = me.saved.findIndex((s) => s.id === String(body.id));
    if (index < 0) return fail('Saved job not found.');
    me.saved.splice(index, 1);
    return ok('Job removed from saved jobs.');
  },
  'apps/candidates/savejob': (body, me) => {
    if (!findJob(body.id)) return fail('Job not found.');
    if (me.saved.some((s) => s.job_id === String(body.id))) return fail('Job is already saved.');
    me.saved.push({ id: nextId(), job_id: String(body.id), date: today() });
    return ok('Job saved successfully.');
  },
  'apps/candidates/applyforjob': (body, me) => {
    if (!findJob(body.jobid)) return fail('Job not found.');
    if (me.applied.some((a) => a.job_id === String(body.jobid))) return fail('You have already applied for this job.');
    if (body.cover_letter && !me.cover_letters.some((c) => c.id === String(body.cover_letter))) {
      return fail('Cover letter not found.');
    }
    me.applied.push({ job_id: String(body.jobid), cover_letter: body.cover_letter || '', date: today() });
    return ok('Job applied successfully.');
  },
  'apps/candidates/viewprofile': (body, me) => ok('Profile.', {
    educations: me.educations, experience: me.experience.map(experienceRow), skills: me.skills,
  }),
  'apps/candidates/getcourselist': () => ok('Courses.', state.courses),
  'apps/candidates/addEducation': (body, me) => {
    const entry = { id: nextId() };
    const refused = education(entry, body);
    if (refused) return refused;
    me.educations.push(entry);
    return ok('Education added successfully.');
  },
  'apps/candidates/editEducation': (body, me) => change(me.educations, body, 'Education',
    (entry) => education(entry, body)),
  'apps/candidates/deleteEducation': (body, me) => change(me.educations, body, 'Education'),
  'apps/candidates/addExperience': (body, me) => {
    me.experience.push(Object.assign({ id: nextId() }, pick(body, EXPERIENCE_FIELDS)));
    return ok('Experience added successfully.');
  },
  'apps/candidates/editExperience': (body, me) => change(me.experience, body, 'Experience',
    (entry) => { Object.assign(entry, pick(body, EXPERIENCE_FIELDS)); }),
  'apps/candidates/deleteExperience': (body, me) => change(me.experience, body, 'Experience'),
  'apps/candidates/getskillslist': () => ok('Skills.', state.skills),
  'apps/candidates/updateSkills': (body, me) => {
    me.skills = String(body.skills || '').split(',').map((s) => s.trim()).filter((s) => s);
    return ok('Skills updated successfully.');
  },
  'apps/candidates/getAlertList': (body, me) => ok('Alerts.', me.alerts),
  'apps/candidates/saveAlert': (body, me) => {
    if (!body.name || !body.location) return fail('Name and location are required.');
    me.alerts.push({ id: nextId(), name: body.name, location: body.location });
    return ok('Alert saved successfully.');
  },
  'apps/candidates/updateAlert': (body, me) => change(me.alerts, body, 'Alert',
    (alert) => { Object.assign(alert, pick(body, ['name', 'location'])); }),
  'apps/candidates/deleteAlert': (body, me) => change(me.alerts, body, 'Alert'),
  'apps/candidates/changepassword': (body, me) => {
    if (me.password === null || me.password !== body.old_password) return fail('Old password is incorrect.');
    if (String(body.new_password || '').length < 6) return fail('Password should be 6 and more character long');
    me.password = body.new_password;
    return ok('Password changed successfully.');
  },
};

function answer(route, body, token) {
  if (open[route]) return open[route](body);
  const handler = visitor[route] || candidate[route];
  if (!handler) return null;
  const me = sessions.get(token);
  if (me === undefined || (me === null && !visitor[route])) return fail('Token is invalid.');
  return handler(body, me);
}

function serveFile(route, res) {
  const match = /^app\/webroot\/files\/(joblogo|user\/full|certificates)\/([^/]+)$/.exec(route);
  const file = match && path.join(FILES_DIR, match[1], path.basename(decodeURIComponent(match[2])));
  if (!file || !fs.existsSync(file)) {
    res.writeHead(404, { 'Content-Type': 'text/plain' });
    res.end('Not found');
    return;
  }
  const type = { '.png': 'image/png', '.jpg': 'image/jpeg', '.pdf': 'application/pdf' }[path.extname(file)];
  res.writeHead(200, { 'Content-Type': type || 'application/octet-stream' });
  res.end(fs.readFileSync(file));
}

function handle(req, res) {
  const route = decodeURI(req.url.split('?')[0]).replace(/^\/+/, '');
  if (req.method === 'GET') {
    serveFile(route, res);
    return;
  }
  let raw = '';
  req.on('data', (chunk) => { raw += chunk; });
  req.on('end', () => {
    let body;
    try {
      body = JSON.parse(querystring.parse(raw).jsonData || '{}');
    } catch (e) {
      body = null;
    }
    const result = body === null ? fail('jsonData is not valid JSON.') : answer(route, body, req.headers.token);
    res.writeHead(result ? 200 : 404, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(result || fail('Unknown endpoint.')));
  });
}

const port = Number(process.env.STUB_PORT || 443);
https.createServer(makeCertificate(), handle).listen(port, '127.0.0.1', () => {
  console.log('stub server listening on 127.0.0.1:' + port);
});
