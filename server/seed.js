// Loads seed.json (the config rows the app only reads) into a new database through the REST API.
const seed = require('./seed.json');
const config = require('./config.json');

async function main() {
  let count = 0;
  for (const [className, rows] of Object.entries(seed)) {
    for (const row of rows) {
      const response = await fetch(config.serverURL + '/classes/' + className, {
        method: 'POST',
        headers: {
          'X-Parse-Application-Id': config.appId,
          'X-Parse-Master-Key': config.masterKey,
          'Content-Type': 'application/json',
        },
        body: JSON.stringify(row),
      });
      if (!response.ok) {
        throw new Error('seed of ' + className + ' failed: ' + (await response.text()));
      }
      count++;
    }
  }
  console.log('seeded ' + count + ' rows');
}

main().catch(e => {
  console.error(e.message);
  process.exit(1);
});
