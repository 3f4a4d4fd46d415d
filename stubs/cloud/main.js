// Stand-in for the app's Parse Cloud Code (not in the first commit): the functions that
// api/CloudFunctions calls. Each records the call (function, parameters, user) in class cloud_calls
// and answers success; seedLocation also counts the visible reports inside its bounding box.

async function record(name, request) {
  const call = new Parse.Object('cloud_calls');
  call.set('function', name);
  call.set('params', request.params);
  if (request.user) {
    call.set('userObj', request.user);
  }
  await call.save(null, { useMasterKey: true });
}

Parse.Cloud.define('seedLocation', async request => {
  const p = request.params;
  const reports = new Parse.Query('geo_reports');
  reports.equalTo('visible', true);
  reports.withinGeoBox('location', new Parse.GeoPoint(p.swLat, p.swLng), new Parse.GeoPoint(p.neLat, p.neLng));
  const count = await reports.count({ useMasterKey: true });
  await record('seedLocation', request);
  return { success: true, reports: count };
});

Parse.Cloud.define('requestTokens', async request => {
  await record('requestTokens', request);
  return { success: true };
});

Parse.Cloud.define('giftIntroCollectible', async request => {
  await record('giftIntroCollectible', request);
  return { success: true };
});
